/*
 * Tree view for asynchronous testcases built on TreeView. It narrows diagram selection to
 * asynchronous testcases. It binds the Delete key to an event picked by the selected node's type.
 * It registers the handlers for refresh, clear-folder and delete-testcase events with the
 * EventController. The TestcaseTreeListener callbacks are all left empty, so edits driven by those
 * tree events have no effect here.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.SelectUmlObjectEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.builder.trace.tree.RefreshAsynchronousTreeEvent;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.swing.MainPanel;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AsynchronousFolder;
import ch.e2e.builder.traceviewer.testcase.AsynchronousTestcaseRoot;
import ch.e2e.builder.traceviewer.testcase.event.ClearAsyncTestcaseFolderEvent;
import ch.e2e.builder.traceviewer.tree.menu.ClearAsyncTestcaseFolderExecuter;
import ch.e2e.builder.traceviewer.tree.menu.DeleteAsynchronousFolderEvent;
import ch.e2e.builder.traceviewer.tree.menu.DeleteAsynchronousTestcaseEvent;
import ch.e2e.builder.traceviewer.tree.menu.DeleteAsynchronousTestcaseExecuter;
import ch.e2e.event.EventController;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

public class AsynchronousTreeView extends TreeView implements TestcaseTreeListener {
		
	public AsynchronousTreeView(final AsynchronousTestcaseRoot testcaseRoot, final MainPanel mainPanel, final TraceViewer module) {
		super(testcaseRoot, mainPanel, module);
	}

	@Override
	protected void selectDiagram(final SelectUmlObjectEvent event) {
		// Select events for any other kind of testcase are dropped and never reach the parent.
		if (event.getTestcase() instanceof AbstractAsynchronousTestcase) {
			super.selectDiagram(event);
		}
	}

	@Override
	protected TestcaseTreeModel newTreeModel(final TestcaseRoot testcaseRoot) {
		// Passes this view as the model's third argument, alongside the root and the module.
		return new TestcaseTreeModel(testcaseRoot, getModule(), this);
	}

	@Override
	protected void addEventHandler() {
		final E2EBuilderModule module = getModule();
		
		// Key bindings are installed before the listeners and event handlers are registered.
		addActions();
		
		module.addProjectListener(this);
		// Refresh requests reach refreshTree only through this registration.
		EventController.register(this::refreshTree, RefreshAsynchronousTreeEvent.class);
		// A fresh executer instance is created and registered each time this runs.
		EventController.register(new ClearAsyncTestcaseFolderExecuter(module), ClearAsyncTestcaseFolderEvent.class);
		EventController.register(new DeleteAsynchronousTestcaseExecuter(module), DeleteAsynchronousTestcaseEvent.class);
	}
	
	private void addActions() {
		// The binding works only while the tree itself has focus.
		final InputMap inputMap = getTree().getInputMap(JComponent.WHEN_FOCUSED);
		final ActionMap actionMap = getTree().getActionMap();
		
		addDeleteAction(inputMap, actionMap);
	}
	
	private void addDeleteAction(final InputMap inputMap, final ActionMap actionMap) {
		// The same string names both the key binding and the action, which ties the Delete key to
		// this action.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "tracer.async.tree.node.delete");
		actionMap.put("tracer.async.tree.node.delete", new AbstractAction("tracer.async.tree.node.delete") {

			@Override
			public void actionPerformed(final ActionEvent event) {
				// With nothing selected, pressing Delete does nothing.
				final TreePath path = getSelectionPath();
				if(path != null) {
					final Object node = path.getLastPathComponent();
					// The checks run in this order and stop at the first match. So a node matching
					// AsynchronousFolder fires only the folder delete event, even if it also
					// matches a later type.
					if(node instanceof AsynchronousFolder) {
						// The source is the action, not the tree, and the event carries the whole
						// path, not just the node.
						EventController.fire(new DeleteAsynchronousFolderEvent(this, path));
					} else
					if(node instanceof AbstractAsyncTestcaseFolder) {
						// Pressing Delete on a testcase folder clears it rather than deleting it.
						EventController.fire(new ClearAsyncTestcaseFolderEvent(this, ((AbstractAsyncTestcaseFolder) node)));
					} else
					if(node instanceof AbstractAsynchronousTestcase) {
						// Nodes matching none of the three types are ignored.
						EventController.fire(new DeleteAsynchronousTestcaseEvent(this, ((AbstractAsynchronousTestcase) node)));
					}
				}
			}
		});
	}
	
	/*
	 * Ignore all unused events.
	 */
	public void clearTestcase(final TestcaseTreeEvent event) { }
	public void createTestcase(final TestcaseTreeEvent event) { }
	public void copyTestcase(final TestcaseTreeEvent event) { }
	
	@Override public void deleteTestcase(final TestcaseTreeEvent event) { }
	public void exportTestcase(final TestcaseTreeEvent event) { }
	@Override public void editPreferences(final TestcaseTreeEvent event) { }
	@Override public void mockBackendsManually(final TestcaseTreeEvent event) { }
	@Override public void mockBackends(final TestcaseTreeEvent event) { }
	@Override public void renameTestcase(final TestcaseTreeEvent event) { }
	@Override public void runTestcase(final TestcaseTreeEvent event) { }
}
