package ch.e2e.builder.traceviewer.importer;

import ch.e2e.builder.base.application.TransactionParticipant;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.io.E2EFileFilter;
import ch.e2e.builder.base.io.FileService;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.traceviewer.execute.soap.ImportTestcasesTransaction;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;

import java.beans.PropertyVetoException;
import java.io.File;
import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * Imports requests and responses from a message log file as a new set of test cases.
 */
public class TestcasesImporter implements EventExecuter, TransactionParticipant {

	private static final String KEY_LOG_IMPORT = "log_import";

	private final E2EBuilderModule module;

	private final WSDLImport.Data data;

	/**
	 * Create an {@link TestcasesImporter}.
	 * 
	 * @param module
	 *            The module
	 * @param data
	 *            The data for importing the WSDL
	 */
	public TestcasesImporter(E2EBuilderModule module, WSDLImport.Data data) {
		this.module = module;
		this.data = data;
	}

	/**
	 * Create an {@link TestcasesImporter}.
	 * 
	 * @param module
	 *            The module
	 */
	public TestcasesImporter(E2EBuilderModule module) {
		this(module, null);
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public void execute(EventObject event) throws EventExecutionVetoException {
		importTestcases(((ImportTestcasesEvent) event).getPath());
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public void transactionFinished() {
		File file = selectLogFile();
		if (file != null) {
			EventController.fire(new DoTransactionEvent(this, new ImportTestcasesTransaction(module), new Data(file, data.getWsdlFolder(), data.getProjectName())));
		}
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public void transactionStarts() {
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public void transactionStarted() {
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public boolean isRemoveAfterAction() {
		return true;
	}

	private void importTestcases(TreePath path) {
		File file = selectLogFile();
		if (file != null && path.getLastPathComponent() instanceof TestcaseContainer) {
			EventController.fire(new DoTransactionEvent(this, new ImportTestcasesTransaction(module), new Data(file, (TestcaseContainer) path.getLastPathComponent())));
		}

	}

	private File selectLogFile() {
		File file = FileService.selectFile(module.getProjectProperty(KEY_LOG_IMPORT, new File(System.getProperty("ch.e2e.builder.base.repository", "."))), new FileFilter[] { new FileFilter("log",
				module.getTranslation("log.importer.file.filter.description")) }, module.getTranslation("log.importer.title"), module.getTranslation("log.importer.file.subtitle"), true);

		if (file != null && file.canRead()) {
			try {
				this.module.setProjectProperty(KEY_LOG_IMPORT, file);
			} catch (PropertyVetoException e) {
			}
		} else {
			file = null;
		}
		return file;
	}

	protected static class FileFilter extends E2EFileFilter {

		private final String extension;

		private final String description;

		/**
		 * Create the {@link FileFilter}.
		 * 
		 * @param extension
		 *            The file extension
		 * @param description
		 *            The description for this filter
		 */
		public FileFilter(String extension, String description) {
			this.extension = extension;
			this.description = description;
		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDefaultExtension() {
			return extension;
		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public boolean accept(File f) {
			return f.isDirectory() || f.getName().endsWith("." + extension);
		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDescription() {
			return description;
		}

	}

	public static class Data {

		private final File logFile;

		private final TestcaseContainer testcaseContainer;

		private final String projectName;

		public Data(File logFile, TestcaseContainer testcaseContainer, String projectName) {
			this.logFile = logFile;
			this.testcaseContainer = testcaseContainer;
			this.projectName = projectName;
		}

		public Data(File logFile, TestcaseContainer testcaseContainer) {
			this(logFile, testcaseContainer, null);
		}

		/**
		 * Returns the log file to import.
		 * 
		 * @return The log file
		 */
		public File getLogFile() {
			return logFile;
		}

		/**
		 * Returns the container to hold the testcases.
		 * 
		 * @return The testcase container
		 */
		public TestcaseContainer getTestcaseContainer() {
			return testcaseContainer;
		}

		/**
		 * Returns the project name or <code>null</code> if not set.
		 * 
		 * @return The name or <code>null</code>
		 */
		public String getProjectName() {
			return projectName;
		}

	}

}
