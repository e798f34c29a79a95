/*
 * Shows the options for importing a WSDL: a URL or file path field with a chooser button, a
 * maximum nesting level spinner, a custom host checkbox with its text field, and an
 * import-testcases checkbox. showDialog loads these fields from project properties before the
 * superclass displays the dialog, and the OK listener stores the custom host settings back. The
 * chooser button stores the chosen file and its URL as project properties, and the defaultUrl
 * field, set by showDialog and by the button, decides where the chooser opens. The getters read
 * the components directly, so they return whatever was last entered.
 */
package ch.e2e.builder.traceviewer.importer;

import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.io.E2EFileFilter;
import ch.e2e.builder.base.io.FileService;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;
import ch.e2e.swing.InputTextField;

import com.jidesoft.spinner.SpinnerWheelSupport;
import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

/**
 * This dialog is used to show the <code>WSDL</code> file import options.
 */
public class WSDLImportDialog extends E2EBuilderDialog {

	private static final String FILE_CHOOSER_BUTTON = "wsdl.import.dialog.file.chooser.button";

	private static final String MAX_NESTING_LEVEL_ITEM = "wsdl.import.max.nesting.level.item";

	private static final String URL_TOOLTIP = "wsdl.import.dialog.url.tooltip";

	private static final String FILE_CHOOSER_TOOLTIP = "wsdl.import.dialog.file.chooser.tooltip";

	private static final String MAX_NESTING_LEVEL_TOOLTIP = "wsdl.import.dialog.nesting.level.tooltip";

	private static final String IMPORT_TESTCASES_TOOLTIP = "wsdl.import.dialog.import.testcases.tooltip";

	/**
	 * Same key string as WSDLImporter.KEY_URL_IMPORT, so a URL stored there after an import is the
	 * one showDialog loads next time.
	 */
	private static final String KEY_URL_IMPORT = "url_import";

	/**
	 * With no stored URL the lookup returns null, and showDialog then opens with the OK button
	 * disabled.
	 */
	private static final String DEFAULT_URL_IMPORT = null;

	private static final String KEY_FILE_IMPORT = "file_import";

	private static final File DEFAULT_FILE_IMPORT = null;

	/**
	 * Together with MAX_NESTING_LEVEL this bounds the spinner to 1 through Integer.MAX_VALUE;
	 * stored values outside this range fall back to the trace viewer default.
	 */
	private static final int MIN_NESTING_LEVEL = 1;

	private static final int MAX_NESTING_LEVEL = Integer.MAX_VALUE;

	/**
	 * Property key use to store the flag which expresses that a custom host shall be used.
	 */
	public static final String KEY_USE_CUSTOM_HOST = "useCustomHost";

	/**
	 * Property key use to store the custom host host that has to be used.
	 */
	public static final String KEY_CUSTOM_HOST = "customHost";

	/**
	 * Property key use to name input field for a custom host.
	 */
	public static final String CUSTOM_HOST_ITEM = "wsdl.import.dialog.custom.host.item";

	/**
	 * Property key use to show a tooltip for the input field of the custom host.
	 */
	public static final String CUSTOM_HOST_TOOLTIP = "wsdl.import.dialog.custom.host.tooltip";

	private final E2EBuilderModule module;

	private InputTextField urlItem;

	private JCheckBox importTestcasesItem;

	private URL defaultUrl;

	private JSpinner nestingLevelItem;

	private JCheckBox useCustomHostItem;

	private InputTextField customHostItem;

	/**
	 * Create a {@link WSDLImportDialog} for the specified module.
	 * 
	 * @param module
	 *            The module
	 */
	public WSDLImportDialog(E2EBuilderModule module) {
		super(module.getTranslation("wsdl.import.title"), module.getTranslation("wsdl.import.internaltitle"), module.getTranslation("wsdl.import.subtitle"), 3);
		this.module = module;
		// Builds every input component, so it must run before the OK listener or any getter can
		// touch them.
		createGUI();
		addOkActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The flag is written on every OK, but the host text below only when
					// non-empty, so clearing the field keeps the previously stored host; property
					// vetoes are dropped silently.
					getModule().setProjectProperty(KEY_USE_CUSTOM_HOST, isUseCustomHost());
				} catch (PropertyVetoException pve) {
					// ignore
				}
				if (!getCustomHost().isEmpty()) {
					try {
						getModule().setProjectProperty(KEY_CUSTOM_HOST, getCustomHost());
					} catch (PropertyVetoException pve) {
						// ignore
					}
				}
			}
		});
	}

	/**
	 * Returns the module.
	 * 
	 * @return The module
	 */
	public E2EBuilderModule getModule() {
		return module;
	}

	/**
	 * Returns the input URL for the <code>WSDL</code> import.
	 * 
	 * @return The input URL
	 * @throws MalformedURLException
	 *             If the input cannot be converted to a URL
	 */
	public URL getUrl() throws MalformedURLException {
		// A readable local file wins: its path becomes a file URL. Any other text is parsed as a
		// URI, so input such as a relative path that is not a readable file makes URI.toURL throw
		// IllegalArgumentException, and invalid syntax makes URI.create throw it, rather than
		// MalformedURLException.
		File file = new File(urlItem.getText());
		return (file.canRead() ? file.toURI() : URI.create(urlItem.getText())).toURL();
	}

	/**
	 * Returns the nesting level.
	 * 
	 * @return The nesting level
	 */
	public int getNestingLevel() {
		// The spinner model is built from int values, so its value is an Integer.
		return (Integer) nestingLevelItem.getValue();
	}

	/**
	 * Returns the flag which indicates that a custom host shall be used.
	 * 
	 * @return Use custom host = <code>true</code>, no custom host = <code>false</code>
	 */
	public boolean isUseCustomHost() {
		return useCustomHostItem.isSelected();
	}

	/**
	 * Returns the custom host.
	 * 
	 * @return The custom host.
	 */
	public String getCustomHost() {
		return customHostItem.getText();
	}

	/**
	 * Returns the import test cases flag.
	 * 
	 * @return Import test cases = <code>true</code>, no test cases to import = <code>false</code>
	 */
	public boolean isImportTestcases() {
		return importTestcasesItem.isSelected();
	}

	/**
	 * @{@inheritDoc}
	 */
	@Override
	public int showDialog() {
		String url = getModule().getProjectProperty(KEY_URL_IMPORT, DEFAULT_URL_IMPORT);
		// Enables OK when any URL is stored; the field listener in urlComponent refines this once
		// the text changes.
		setOkButtonEnabled(url != null);
		urlItem.setContent(url);
		useCustomHostItem.setSelected(getModule().getProjectProperty(KEY_USE_CUSTOM_HOST, false));
		customHostItem.setContent(getModule().getProjectProperty(KEY_CUSTOM_HOST, (String) null));
		try {
			// Uses the stored URL when present, otherwise the folder named by the repository
			// system property, or the working directory ".", as a file URL; if conversion fails,
			// defaultUrl keeps its earlier value.
			defaultUrl = (url != null && !url.isEmpty()) ? URI.create(url).toURL() : new File(System.getProperty("ch.e2e.builder.base.repository", ".")).toURI().toURL();
		} catch (MalformedURLException mue) {
			// ignore
		}
		// WSDLImporter treats a result of 1 as confirmation and then reads the getters.
		return super.showDialog();
	}

	private void createGUI() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new EmptyBorder(0, 20, 0, 0));
		GridBagConstraints c = new GridBagConstraints();
		// REMAINDER gives each added component its own row, left aligned, with 5 pixels above and
		// below; the panel adds a 20 pixel left margin.
		c.anchor = GridBagConstraints.LINE_START;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(5, 0, 5, 0);
		panel.add(new JLabel(getModule().getTranslation("wsdl.import.message")), c);
		panel.add(urlComponent(), c);
		panel.add(nestingLevelComponent(), c);
		panel.add(customHostComponent(), c);
		panel.add(importTestcasesComponent(), c);
		add(panel, BorderLayout.BEFORE_LINE_BEGINS);
	}

	private JComponent urlComponent() {
		JPanel urlPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		urlItem = new InputTextField(50);
		urlItem.addInputFieldListener(new InputFieldListener() {

			@Override
			public void inputFieldChanged(InputFieldEvent e) {
				String url = urlItem.getText();
				// OK is allowed only while the field holds some text; for example, deleting the
				// last character disables it.
				setOkButtonEnabled((url != null) && !url.isEmpty());
			}
		});
		urlPanel.add(urlItem);
		urlPanel.add(new ChooserButton(module.getTranslation(FILE_CHOOSER_BUTTON, "...")));
		urlPanel.setToolTipText(module.getTranslation(URL_TOOLTIP));
		return urlPanel;
	}

	private JComponent nestingLevelComponent() {
		JPanel nestingLevelPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));

		JLabel nestingLevelLabel = new JLabel(module.getTranslation(MAX_NESTING_LEVEL_ITEM, "Max Nesting Level"));
		Insets insets = nestingLevelLabel.getInsets();
		// Widens the label's right inset by 5 pixels to leave a gap before the spinner.
		insets.right += 5;
		nestingLevelLabel.setBorder(new EmptyBorder(insets));
		nestingLevelLabel.setToolTipText(module.getTranslation(MAX_NESTING_LEVEL_TOOLTIP));
		nestingLevelPanel.add(nestingLevelLabel);

		int nestingLevel = module.getGenericProjectProperty(TraceViewer.KEY_MAX_NESTING_LEVEL, TraceViewer.MAX_NESTING_LEVEL_DEFAULT);
		// A stored value such as 0 lies below MIN_NESTING_LEVEL and is replaced by the default,
		// since SpinnerNumberModel would reject an initial value outside its bounds.
		if (nestingLevel < MIN_NESTING_LEVEL || nestingLevel > MAX_NESTING_LEVEL) {
			nestingLevel = TraceViewer.MAX_NESTING_LEVEL_DEFAULT;
		}
		nestingLevelItem = new JSpinner(new SpinnerNumberModel(nestingLevel, MIN_NESTING_LEVEL, MAX_NESTING_LEVEL, 1));
		nestingLevelItem.setToolTipText(module.getTranslation(MAX_NESTING_LEVEL_TOOLTIP));
		// Lets the mouse wheel step the value by the model's step size of 1.
		SpinnerWheelSupport.installMouseWheelSupport(nestingLevelItem);
		nestingLevelPanel.add(nestingLevelItem);
		return nestingLevelPanel;
	}

	private JComponent customHostComponent() {
		JPanel customHostPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		useCustomHostItem = new JCheckBox(module.getTranslation(CUSTOM_HOST_ITEM, "Custom Host"));
		useCustomHostItem.setToolTipText(module.getTranslation(CUSTOM_HOST_TOOLTIP));
		customHostPanel.add(useCustomHostItem);
		customHostItem = new InputTextField(30);
		customHostItem.setToolTipText(module.getTranslation(CUSTOM_HOST_TOOLTIP));
		Insets insets = useCustomHostItem.getInsets();
		// The negative left border pulls the row left by the checkbox's own inset, so the check
		// box lines up with the left edge of the rows above.
		customHostPanel.setBorder(new EmptyBorder(0, -insets.left, 0, 0));
		customHostPanel.add(customHostItem);
		return customHostPanel;
	}

	private JComponent importTestcasesComponent() {
		JPanel importTestcasesPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
		importTestcasesItem = new JCheckBox(getModule().getTranslation("wsdl.import.testcases"));
		importTestcasesItem.setToolTipText(module.getTranslation(IMPORT_TESTCASES_TOOLTIP));
		Insets insets = importTestcasesItem.getInsets();
		// Same alignment trick as in customHostComponent.
		importTestcasesPanel.setBorder(new EmptyBorder(0, -insets.left, 0, 0));
		importTestcasesPanel.add(importTestcasesItem);
		return importTestcasesPanel;
	}

	/**
	 * Combined filter offered first in the chooser, accepting both WSDL and repository files.
	 */
	private class WSDLFilter extends E2EFileFilter {

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDefaultExtension() {
			return "wsdl";
		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public boolean accept(File f) {
			// The suffix test has no dot, so any name ending in those letters passes; directories
			// always pass so the user can navigate.
			return f.isDirectory() || f.getName().endsWith("wsdl") || f.getName().endsWith("rep");
		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDescription() {
			return WSDLImportDialog.this.getModule().getTranslation("wsdl.import.file.filter.wsdl");
		}

	}

	private class WSDLFilesFilter extends E2EFileFilter {

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public boolean accept(File f) {
			// Shows directories and names ending in "wsdl" only.
			return f.isDirectory() || f.getName().endsWith("wsdl");

		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDescription() {
			return WSDLImportDialog.this.getModule().getTranslation("wsdl.import.file.filter.wsdl.files");
		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDefaultExtension() {
			return "wsdl";
		}

	}

	private class RepositoryFilesFilter extends E2EFileFilter {

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public boolean accept(File f) {
			// Shows directories and names ending in "rep" only.
			return f.isDirectory() || f.getName().endsWith("rep");

		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDescription() {
			return WSDLImportDialog.this.getModule().getTranslation("wsdl.import.file.filter.repository.files");
		}

		/**
		 * @{@inheritDoc}
		 */
		@Override
		public String getDefaultExtension() {
			return "rep";
		}

	}

	private class ChooserButton extends JideButton {

		/**
		 * Create a {@link ChooserButton}.
		 * 
		 * @param text
		 *            The button text
		 */
		private ChooserButton(String text) {
			super(text);
			setOpaque(true);
			setRolloverEnabled(false);
			setToolTipText(module.getTranslation(FILE_CHOOSER_TOOLTIP));
			addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Start location is chosen in order: the last chosen file, then defaultUrl if
					// it uses the file protocol, then the repository folder. A file URL that
					// cannot be turned into a URI leaves defaultFile null.
					File defaultFile = module.getProjectProperty(KEY_FILE_IMPORT, DEFAULT_FILE_IMPORT);
					if (defaultFile == null) {
						if (defaultUrl != null && "file".equals(defaultUrl.getProtocol())) {
							try {
								defaultFile = new File(defaultUrl.toURI());
							} catch (URISyntaxException e1) {
								// ignore
							}
						} else {
							// Reached when defaultUrl is null or uses another protocol, for
							// example an http URL loaded from the stored property.
							defaultFile = new File(System.getProperty("ch.e2e.builder.base.repository", "."));
						}
					}
					// The three filters give the combined view plus WSDL-only and repository-only
					// choices; null means the user picked nothing and all state stays untouched.
					File wsdlFile = FileService.selectFile(defaultFile, new E2EFileFilter[] { new WSDLFilter(), new WSDLFilesFilter(), new RepositoryFilesFilter() },
							module.getTranslation("wsdl.import.dialog.title"), module.getTranslation("wsdl.import.dialog.subtitle"));
					if (wsdlFile != null) {
						// Puts the chosen path into the text field, where getUrl later turns it
						// back into a file URL because the file is readable.
						urlItem.setContent(wsdlFile.getPath());
						try {
							// Updating defaultUrl and storing it under KEY_URL_IMPORT makes the
							// next showDialog prefill this path; if toURL fails, the earlier
							// defaultUrl is stored instead.
							defaultUrl = wsdlFile.toURI().toURL();
						} catch (MalformedURLException e1) {
							// ignore
						}
						try {
							module.setProjectProperty(KEY_URL_IMPORT, defaultUrl.toString());
						} catch (PropertyVetoException pve) {
							// ignore
						}
						try {
							// Storing the file itself lets the next chooser open at this file
							// directly, before defaultUrl is consulted.
							module.setProjectProperty(KEY_FILE_IMPORT, wsdlFile);
						} catch (PropertyVetoException pve) {
							// ignore
						}
					}
				}
			});
		}

	}

}
