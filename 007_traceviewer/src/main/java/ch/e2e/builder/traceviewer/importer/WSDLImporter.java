package ch.e2e.builder.traceviewer.importer;

import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.ImportWsdlNameSelection;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.importer.WSDLImportTarget;
import ch.e2e.builder.traceviewer.execute.soap.ImportWSDLTransaction;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.util.StringTools;

import java.beans.PropertyVetoException;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.EventObject;

/**
 * <code>WSDL</code> importer.
 */
public class WSDLImporter<T extends E2EBuilderModule & WSDLImportTarget> implements EventExecuter {

	private static final String FILE_SEPARATOR_REGEX = "\\Q" + File.separator + "\\E";
	
	private static final String FILE_SEPARATOR_REPLACEMENT = ".";
	
	/**
	 * Property key for the URL import property.
	 */
	public static final String KEY_URL_IMPORT = "url_import";

	private WSDLImportDialog importDialog;

	private final T importTarget;

	/**
	 * Create a new {@link WSDLImporter} for the specified {@link WSDLImportTarget}.
	 * 
	 * @param <T>
	 *            Type of the import target
	 * @param importTarget
	 *            The import target
	 * @return The new importer
	 */
	public static <T extends E2EBuilderModule & WSDLImportTarget> WSDLImporter<T> newInstance(T importTarget) {
		return new WSDLImporter<T>(importTarget);
	}

	private WSDLImporter(T importTarget) {
		this.importTarget = importTarget;
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public void execute(EventObject event) throws EventExecutionVetoException {
		if (showImportDialog() == 1) {
			try {
				URL url = importDialog.getUrl();
				try {
					importTarget.setProjectProperty(KEY_URL_IMPORT, url.toString());
				} catch (PropertyVetoException pve) {
					// ignore
				}
				if (url.getFile().isEmpty()) {
					E2EBuilderInfoDialog.error(getInternalTitle("wsdl.import.from.url.error.url.not.valid.internaltitle"), getSubtitle("wsdl.import.from.url.error.url.not.valid.subtitle"),
							importTarget.getTranslation("wsdl.import.from.url.error.url.not.valid.message"));
				} else {
					String projectName = createProjectName(getProjectName(url));
					if (projectName != null) {
						WSDLImport.Data data = null;
						if (importTarget.getSynchronousRoot().exists(projectName)) {
							if (mergeTestcases(projectName)) {
								data = new WSDLImport.Data(importTarget, projectName, url, true, importDialog.getNestingLevel(), importDialog.isUseCustomHost() ? importDialog.getCustomHost() : null);
							}
						} else {
							data = new WSDLImport.Data(importTarget, projectName, url, false, importDialog.getNestingLevel(), importDialog.isUseCustomHost() ? importDialog.getCustomHost() : null);
						}
						if (data != null) {
							TestcasesImporter testcasesImporter = importDialog.isImportTestcases() ? new TestcasesImporter(importTarget, data) : null;
							EventController.fire(new DoTransactionEvent(this, new ImportWSDLTransaction(importTarget), data, testcasesImporter));
						}
					}
				}
			} catch (Exception e) {
				EventController.fire(new SendErrorEvent(this, e.getMessage()));
				E2EBuilderInfoDialog.error(getInternalTitle(null), getSubtitle(null), e.getMessage());
			}
		}
	}

	/**
	 * Create a project name with file separators replaced, based on the specified name.<br>
	 * This method may be overwritten for custom project name creation.
	 * 
	 * @param name
	 *            The name derived from the URL to import
	 * @return The project name
	 */
	protected String createProjectName(String name) {
		String projectName = null;
		if (name != null) {
			name = new File(name).getPath().replaceAll(FILE_SEPARATOR_REGEX,FILE_SEPARATOR_REPLACEMENT);
			projectName = ImportWsdlNameSelection.getNewName(name, importTarget.getSynchronousRoot().getAllExistingWsdlFolder(), importTarget);
			if (projectName != null) {
				projectName = new File(projectName).getPath().replaceAll(FILE_SEPARATOR_REGEX, FILE_SEPARATOR_REPLACEMENT);
			}
		}
		return projectName;
	}

	/**
	 * Returns the answer to the question if the testcases shall be merged or overwritten.<br>
	 * This method may be overwritten for custom merge dialog.
	 * 
	 * @param projectName
	 *            The already existing project
	 * @return The answer
	 */
	protected boolean mergeTestcases(String projectName) {
		String message = importTarget.getTranslation("wsdl.import.merge.question.message");
		message = StringTools.replaceProperty(message, "project", projectName);
		String title = importTarget.getTranslation("wsdl.import.merge.question.title");
		title = StringTools.replaceProperty(title, "project", projectName);
		String subtitle = importTarget.getTranslation("wsdl.import.merge.question.subtitle");
		subtitle = StringTools.replaceProperty(subtitle, "project", projectName);
		return E2EBuilderQuestionDialog.doYesNoQuestion(title, subtitle, message);
	}

	private static String getProjectName(URL url) throws URISyntaxException {
		String projectName = null;
		if (url.getProtocol().startsWith("http")) {
			projectName = url.getPath();
			if (projectName.startsWith("/")) {
				projectName = projectName.substring(1);
			}
		} else if ("file".equals(url.getProtocol())) {
			projectName = new File(url.toURI()).getName();
			int index = projectName.lastIndexOf(".");
			projectName = (index < 0) ? projectName : projectName.substring(0, index);
		}
		return projectName;
	}

	private int showImportDialog() {
		if (importDialog == null) {
			importDialog = new WSDLImportDialog(importTarget);
		}
		return importDialog.showDialog();
	}

	/**
	 * Returns the internal title for the error dialog from the specified key.<br>
	 * This method may be overwritten for custom internal title mapping.
	 * 
	 * @param key
	 *            The key
	 * @return The internal title
	 */
	protected String getInternalTitle(String key) {
		return importTarget.getTranslation(key, importTarget.getTranslation("wsdl.import.error.internaltitle"));
	}

	/**
	 * Returns the subtitle for the error dialog from the specified key.<br>
	 * This method may be overwritten for custom title mapping.
	 * 
	 * @param key
	 *            The key
	 * @return The subtitle
	 */
	protected String getSubtitle(String key) {
		return importTarget.getTranslation(key, importTarget.getTranslation("wsdl.import.error.subtitle"));
	}

}
