/*
 * Popup menu for an asynchronous testcase folder. One item clears the folder through an event.
 * Three items get, set and delete the configuration, and one item gets identifiers; these four
 * fire async trace transactions. Each item acts on the folder taken from the last setPath call, so
 * setPath must be called before the menu is shown.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.execute.AsyncTraceTransactionFactory;
import ch.e2e.builder.traceviewer.swing.MainPanel;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.event.ClearAsyncTestcaseFolderEvent;
import ch.e2e.event.EventController;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class AsynchronousTestcaseFolderPopupMenu extends ModulePopupMenu {

	private AbstractAsyncTestcaseFolder testcaseFolder;

	public AsynchronousTestcaseFolderPopupMenu(final E2EBuilderModule traceViewer) {
		super(traceViewer);
		
		final JMenuItem clear = ComponentFactory.createMenuItem("tree.async.testcase.folder.popup.menu.clear", traceViewer);
		// Clearing is done by whoever handles ClearAsyncTestcaseFolderEvent; the menu only fires
		// it with the current folder.
		clear.addActionListener(event -> {
				EventController.fire(new ClearAsyncTestcaseFolderEvent(clear, testcaseFolder));
		});
		add(clear);

		addSeparator();
		
		final JMenuItem getConfiguration = ComponentFactory.createMenuItem("tree.async.testcase.folder.popup.menu.get.configuration", traceViewer);
		getConfiguration.addActionListener(event -> {
			// The source is the menu itself, not the item, unlike the clear item.
			AsyncTraceTransactionFactory.fireTransaction(this, AsyncTraceAction.GET_CONFIGURATION, traceViewer, testcaseFolder);
		});
		add(getConfiguration);

		final JMenuItem setConfiguration = ComponentFactory.createMenuItem("tree.async.testcase.folder.popup.menu.set.configuration", traceViewer);
		setConfiguration.addActionListener(event -> {
			AsyncTraceTransactionFactory.fireTransaction(this, AsyncTraceAction.SET_CONFIGURATION, traceViewer, testcaseFolder);
		});
		add(setConfiguration);

		final JMenuItem deleteConfiguration = ComponentFactory.createMenuItem("tree.async.testcase.folder.popup.menu.delete.configuration", traceViewer);
		deleteConfiguration.addActionListener(event -> {
			AsyncTraceTransactionFactory.fireTransaction(this, AsyncTraceAction.DELETE_CONFIGURATION, traceViewer, testcaseFolder);
		});
		add(deleteConfiguration);

		addSeparator();
		
		final JMenuItem getIdentifiers = ComponentFactory.createMenuItem("tree.async.testcase.folder.popup.menu.get.identifiers", traceViewer);
		getIdentifiers.addActionListener(event -> {
			// The main panel is moved to this folder and focused before the transaction fires, so
			// the result shows against the selected folder.
			final MainPanel main = (MainPanel) traceViewer.getMainWindow();
			main.pathChanged(new TreePath(testcaseFolder.getPath()));
			main.requestFocusInWindow();
			AsyncTraceTransactionFactory.fireTransaction(this, AsyncTraceAction.GET_IDENTIFIERS, traceViewer, testcaseFolder);
		});
		add(getIdentifiers);
	}
	
	public void setPath(final TreePath path) {
		// The last path component must be an AbstractAsyncTestcaseFolder, or the cast throws
		// ClassCastException.
		testcaseFolder = (AbstractAsyncTestcaseFolder) path.getLastPathComponent();
	}
}
