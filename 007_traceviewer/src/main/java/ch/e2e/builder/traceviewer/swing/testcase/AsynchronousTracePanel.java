/*
 * Shows and edits one asynchronous testcase folder. setRoot copies the folder's location, sign-in
 * and proposed trace settings into the form, and refresh redraws the tracing and configuration
 * labels and the identifier list from the folder. Save writes the form back into the folder and
 * stores its properties. Get trace (or a double click on the list) and Delete all traces fire
 * transactions through AsyncTraceTransactionFactory. Refresh events about the shown folder make
 * the panel redraw on the Swing event thread, and every handler acts on whatever folder was last
 * set.
 */
package ch.e2e.builder.traceviewer.swing.testcase;

import ch.e2e.builder.trace.gui.testcase.MainPanelView;
import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.execute.AsyncTraceTransactionFactory;
import ch.e2e.builder.traceviewer.swing.tree.StringConstants;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.Configuration;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.LocationType;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.traceviewer.testcase.Identifier;
import ch.e2e.builder.traceviewer.tree.menu.RefreshConfigurationEvent;
import ch.e2e.builder.traceviewer.tree.menu.RefreshIdentifiersEvent;
import ch.e2e.event.EventController;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * The page of an asynchronous testcase folder: its tracing state, its
 * location settings and proposed configuration (saved in the folder's
 * properties), and the identifiers of the traces on the server, whose traces
 * can be fetched.
 */
public class AsynchronousTracePanel extends MainPanelView {

	private final TraceViewer module;
	/**
	 * The folder shown; while it is null, refresh shows empty labels and an empty list.
	 */
	private AbstractAsyncTestcaseFolder root;

	private final JLabel tracing = new JLabel();
	private final JLabel configuration = new JLabel();
	private final JComboBox<LocationType> locationType = new JComboBox<>(LocationType.values());
	private final JTextField customLocation = new JTextField();
	private final JCheckBox useOAuth2 = new JCheckBox();
	private final JTextField oAuth2User = new JTextField();
	private final JPasswordField oAuth2Password = new JPasswordField();
	private final JTextField bridgeLocation = new JTextField();
	private final JTextField bridgeUser = new JTextField();
	private final JPasswordField bridgePassword = new JPasswordField();
	private final JComboBox<TraceLevel> traceLevel = new JComboBox<>(TraceLevel.values());
	/**
	 * Starts at -1 and accepts whole numbers from -1 up to Integer.MAX_VALUE in steps of 1; its
	 * values are Integer, which the cast in saveSettings relies on.
	 */
	private final JSpinner traceMaxSize = new JSpinner(new SpinnerNumberModel(-1, -1, Integer.MAX_VALUE, 1));
	private final JList<Identifier> identifiers = new JList<>();
	private final JButton save;
	private final JButton getTrace;
	private final JButton deleteAllTraces;

	public AsynchronousTracePanel(final TraceViewer traceViewer) {
		super();
		// module must be set first, because translate, which the button captions just below use,
		// reads it.
		module = traceViewer;
		save = new JButton(translate("async.trace.panel.save", "Save"));
		getTrace = new JButton(module.getTranslation(StringConstants.IDENTIFIER_POPUP_MENU_GET_TRACE));
		deleteAllTraces = new JButton(translate("async.trace.panel.delete.all.traces", "Delete all traces"));
		// The buttons are created before createGui because it adds them to the layout.
		createGui();

		save.addActionListener(event -> saveSettings());
		getTrace.addActionListener(event -> getTraces());
		// A double click on the list does the same as the Get trace button, while single clicks
		// only change the selection.
		identifiers.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (e.getClickCount() == 2) {
					getTraces();
				}
			}
		});
		// root is read when the button is pressed, not when the listener is made, so the
		// transaction acts on the folder shown at that moment.
		deleteAllTraces.addActionListener(event ->
				AsyncTraceTransactionFactory.fireTransaction(this, AsyncTraceAction.DELETE_ALL_TRACES, module, root));
		// Both event types go to the same handler, which casts each event to TestcaseEvent.
		EventController.register(this::folderChanged, RefreshConfigurationEvent.class);
		EventController.register(this::folderChanged, RefreshIdentifiersEvent.class);
	}

	@Override
	public Object getRoot() {
		return root;
	}

	@Override
	public void setRoot(final Object root) {
		// Any object other than an AbstractAsyncTestcaseFolder or null fails this cast. With null,
		// the form fields keep their previous values and only refresh clears the labels and list.
		this.root = (AbstractAsyncTestcaseFolder) root;
		if (this.root != null) {
			locationType.setSelectedItem(this.root.getSelectedLocationType());
			customLocation.setText(this.root.getCustomLocation());
			useOAuth2.setSelected(this.root.isUseOAuth2());
			oAuth2User.setText(this.root.getOAuth2Username());
			oAuth2Password.setText(this.root.getOAuth2Password());
			bridgeLocation.setText(this.root.getBridgeLocation());
			bridgeUser.setText(this.root.getBridgeUser());
			bridgePassword.setText(this.root.getBridgePassword());
			traceLevel.setSelectedItem(this.root.getProposedTraceLevel());
			traceMaxSize.setValue(this.root.getProposedTraceMaxSize());
		}
		refresh();
	}

	@Override
	public void refresh() {
		// The folder's tracing info is passed through module.getTranslation, like the other
		// captions.
		tracing.setText(root == null ? null : module.getTranslation(root.getTracingInfo()));
		// Empty unless the folder has a configuration; otherwise it reads as level, maximum size
		// and inspection ids. For example, a size of 500 gives "<level>, 500 <ids>", with each
		// part in its string form.
		configuration.setText(root == null || !root.hasConfiguration() ? null
				: String.format("%s, %d %s", root.getTraceLevel(), root.getTraceMaxSize(), root.getInspectionIds()));
		// setListData replaces the list model, which clears the selection, so identifiers must be
		// selected again after each refresh, including the one after a save or an event.
		identifiers.setListData(root == null ? new Identifier[0] : root.getIdentifiers().toArray(new Identifier[0]));
	}

	@Override
	public Object getPrintableObject() {
		return null;
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// Only the three buttons follow the panel's state; the form fields and the list are not
		// changed here.
		super.setEnabled(enabled);
		save.setEnabled(enabled);
		getTrace.setEnabled(enabled);
		deleteAllTraces.setEnabled(enabled);
	}

	private void folderChanged(final EventObject event) {
		// Only events about the shown folder, compared with equals, cause a redraw. invokeLater
		// queues refresh so that it runs on the Swing event thread, whatever thread fired the
		// event.
		if (root != null && root.equals(((TestcaseEvent) event).getTestcaseObject())) {
			SwingUtilities.invokeLater(this::refresh);
		}
	}

	private void saveSettings() {
		root.setSelectedLocationType((LocationType) locationType.getSelectedItem());
		// Text fields are trimmed, while the password fields below are taken exactly as typed.
		root.setCustomLocation(customLocation.getText().trim());
		root.setUseOAuth2(useOAuth2.isSelected());
		root.setOAuth2Username(oAuth2User.getText().trim());
		root.setOAuth2Password(new String(oAuth2Password.getPassword()));
		// A blank bridge location leaves the folder's current one in place, so clearing the field
		// does not clear the setting.
		if (!bridgeLocation.getText().trim().isEmpty()) {
			root.setBridgeLocation(bridgeLocation.getText().trim());
		}
		root.setBridgeUser(bridgeUser.getText().trim());
		root.setBridgePassword(new String(bridgePassword.getPassword()));
		// Only the level and maximum size come from the form; the folder's own proposed inspection
		// ids are carried over unchanged.
		root.setProposedConfiguration(new Configuration((TraceLevel) traceLevel.getSelectedItem(),
				(Integer) traceMaxSize.getValue(), root.getProposedInspectionIds()));
		// saveProperties stores the settings just set, and refresh then redraws the labels and
		// list from the folder.
		root.saveProperties();
		refresh();
	}

	/**
	 * Fetches the traces of the selected identifiers, each into its testcase.
	 */
	private void getTraces() {
		// With no selection nothing happens; each selected identifier gets its own GET_TRACE
		// transaction.
		for (Identifier identifier : identifiers.getSelectedValuesList()) {
			Object testcase = root.getTestcase(identifier);
			// When the folder has no testcase for the identifier, one is created first, so the
			// fetched trace has a testcase to go into.
			if (testcase == null) {
				testcase = root.createTestcase(identifier);
			}
			AsyncTraceTransactionFactory.fireTransaction(this, AsyncTraceAction.GET_TRACE, module,
					(AbstractAsynchronousTestcase) testcase);
		}
	}

	private String translate(final String key, final String defaultValue) {
		return module.getTranslation(key, defaultValue);
	}

	private void createGui() {
		setLayout(new BorderLayout());
		// Zero rows with two columns lets the grid grow by one row for each caption and component
		// pair that addRow adds.
		JPanel form = new JPanel(new GridLayout(0, 2, 4, 4));
		addRow(form, "async.trace.panel.tracing", "Tracing", tracing);
		addRow(form, "async.trace.panel.configuration", "Configuration", configuration);
		addRow(form, "async.trace.panel.location.type", "Location", locationType);
		addRow(form, "async.trace.panel.location.custom", "Custom location", customLocation);
		addRow(form, "async.trace.panel.oauth2", "Use OAuth2", useOAuth2);
		addRow(form, "async.trace.panel.oauth2.user", "OAuth2 user", oAuth2User);
		addRow(form, "async.trace.panel.oauth2.password", "OAuth2 password", oAuth2Password);
		addRow(form, "async.trace.panel.location.bridge", "Bridge location", bridgeLocation);
		addRow(form, "async.trace.panel.bridge.user", "Bridge user", bridgeUser);
		addRow(form, "async.trace.panel.bridge.password", "Bridge password", bridgePassword);
		addRow(form, "async.trace.panel.trace.level", "Proposed trace level", traceLevel);
		addRow(form, "async.trace.panel.trace.maxsize", "Proposed maximum size", traceMaxSize);
		// An empty label fills the left cell so that Save lands in the right column under the
		// fields.
		form.add(new JLabel());
		form.add(save);
		add(form, BorderLayout.NORTH);

		// In the centre, the list takes whatever space the form and the button bar leave over.
		add(new JScrollPane(identifiers), BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(getTrace);
		buttons.add(deleteAllTraces);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * The order of the calls to this method is the order of the rows in the form.
	 */
	private void addRow(final JPanel form, final String key, final String defaultLabel, final JComponent component) {
		form.add(new JLabel(translate(key, defaultLabel)));
		form.add(component);
	}
}
