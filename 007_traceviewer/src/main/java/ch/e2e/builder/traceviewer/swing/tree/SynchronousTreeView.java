/*
 * Tree view over synchronous testcases and WSDL folders that wires the tree to the event bus and
 * to keyboard shortcuts. The listener created in newTreeModel is shared by the model, the
 * drag-and-drop handler, the mock-backend executer and the Delete and F2 actions, so tree edits
 * reach testcase logic through one instance. The constructor registers executers that report
 * rejected runs and run imports; addEventHandler registers refresh, node-change and mock-backend
 * executers and binds Delete, F2, Ctrl+C and Ctrl+V.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.MockBackendEvent;
import ch.e2e.builder.trace.gui.event.SelectUmlObjectEvent;
import ch.e2e.builder.trace.gui.testcase.TestcaseTransferHandler;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.builder.trace.tree.DefaultTestcaseTreeListener;
import ch.e2e.builder.trace.tree.DeleteWsdlEvent;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.builder.trace.tree.RenameWsdlEvent;
import ch.e2e.builder.trace.tree.RunTestcaseRejectedEvent;
import ch.e2e.builder.trace.tree.TreeNodeChangedEvent;
import ch.e2e.builder.traceviewer.importer.ImportTestcasesEvent;
import ch.e2e.builder.traceviewer.importer.TestcasesImporter;
import ch.e2e.builder.traceviewer.swing.MainPanel;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcase;
import ch.e2e.builder.traceviewer.testcase.SynchronousTestcaseRoot;
import ch.e2e.builder.traceviewer.testcase.WSDLFolder;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.event.EventExecutionVetoException;
import ch.e2e.swing.Tree;
import ch.e2e.util.StringTools;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

public class SynchronousTreeView extends TreeView {
	
	/**
	 * Assigned only in newTreeModel; createTree and every action using it need that method to have
	 * run first, otherwise they see null.
	 */
	private TestcaseTreeListener testcaseListener;
	
	public SynchronousTreeView(SynchronousTestcaseRoot root, MainPanel mainPanel, E2EBuilderModule module) {
		super(root, mainPanel, module);
		module.addProjectListener(this);
		EventController.register(new EventExecuter() {
			public void execute(EventObject event) throws EventExecutionVetoException {
				RunTestcaseRejectedEvent e = (RunTestcaseRejectedEvent) event;
				// Executers are registered on the static EventController, so this source check
				// keeps rejections from another module from opening a dialog here.
				if (e.getSource().equals(SynchronousTreeView.this.getModule())) {
					Map<String,String> properties = new HashMap<String, String>();
					properties.put("name", e.getTestcase().getName());
					// replaceProperties puts the testcase name, under the key name, into the
					// translated tracer.testcase.running text.
					String message = StringTools.replaceProperties(SynchronousTreeView.this.getModule().getTranslation("tracer.testcase.running"), properties);
					E2EBuilderInfoDialog.info(message);
				}
			}
		}, RunTestcaseRejectedEvent.class);
		EventController.register(new EventExecuter() {
			public void execute(EventObject event) throws EventExecutionVetoException {
				// A fresh importer is built for each event, so no importer state carries over
				// between imports.
				new TestcasesImporter(getModule()).execute(event);		
			}
		}, ImportTestcasesEvent.class);
	}
	
	@Override
	protected Tree createTree(TestcaseRoot root) {
		Tree tree = super.createTree(root);
		// TestcaseTransferHandler serves both dragging and the Ctrl+C and Ctrl+V actions bound in
		// addActions.
		tree.setDragEnabled(true);
    tree.setTransferHandler(new TestcaseTransferHandler(testcaseListener));
		return tree;
	}
	
	@Override
	protected void selectDiagram(SelectUmlObjectEvent event) {
		// Diagram selections for any other testcase type are ignored by this view.
		if (event.getTestcase() instanceof SynchronousTestcase) {
			super.selectDiagram(event);
		}
	}
	
	@Override
	protected TestcaseTreeModel newTreeModel(TestcaseRoot root) {
		testcaseListener = new DefaultTestcaseTreeListener(getModule(), null, true);
		return new TestcaseTreeModel(root, getModule(), testcaseListener);
	}

	@Override
	protected void addEventHandler() {
		addActions();
		EventController.register(new EventExecuter() {
			public void execute(EventObject event) throws EventExecutionVetoException {
				refreshTree(event);
			}
		}, RefreshSynchronousTreeEvent.class);
		EventController.register(new EventExecuter() {
			public void execute(EventObject event) throws EventExecutionVetoException {
				TestcaseObject node = ((TreeNodeChangedEvent) event).getNode();
				TestcaseObject parent = node.getParent();
				int index = parent.getIndexOfChild(node);
				// The node must have a parent; the parent's path plus the node's index let the
				// model report a change for just that row.
				getModel().nodeChanged(new TreePath(parent.getPath()), index, node);
			}
		}, TreeNodeChangedEvent.class);
		EventController.register(new EventExecuter() {
			public void execute(EventObject event) throws EventExecutionVetoException {
				// The event's adapter is wrapped in a TestcaseTreeEvent that keeps the original
				// source, and mocking runs through the shared listener.
				testcaseListener.mockBackendsManually(new TestcaseTreeEvent(event.getSource(), ((MockBackendEvent) event).getAdapter()));
			}
		}, MockBackendEvent.class);
	}

	private void addActions() {
		// WHEN_FOCUSED bindings fire only while the tree itself has keyboard focus.
		InputMap inputMap = getTree().getInputMap(JComponent.WHEN_FOCUSED);
		ActionMap actionMap = getTree().getActionMap();
		addDeleteAction(inputMap, actionMap);
		addCopyAction(inputMap, actionMap);
		addPasteAction(inputMap, actionMap);
		addRenameAction(inputMap, actionMap);
	}

	private void addPasteAction(InputMap inputMap, ActionMap actionMap) {
    KeyStroke pasteStroke = KeyStroke.getKeyStroke(KeyEvent.VK_V, KeyEvent.CTRL_MASK);
    inputMap.put(pasteStroke, "tracerviewer.tree.node.paste");
    // Swing's shared paste action calls the tree's TransferHandler, here the
    // TestcaseTransferHandler set in createTree; copy works the same way.
    actionMap.put("tracerviewer.tree.node.paste", TransferHandler.getPasteAction());
	}

	private void addCopyAction(InputMap inputMap, ActionMap actionMap) {
    KeyStroke copyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK);
    inputMap.put(copyStroke, "tracerviewer.tree.node.copy");
    actionMap.put("tracerviewer.tree.node.copy", TransferHandler.getCopyAction());
	}

	private void addDeleteAction(InputMap inputMap, ActionMap actionMap) {
    KeyStroke deleteStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    inputMap.put(deleteStroke, "tracerviewer.tree.node.delete");
    actionMap.put("tracerviewer.tree.node.delete", new AbstractAction("tracerviewer.tree.node.delete") {
			public void actionPerformed(ActionEvent event) {
      	// Nothing happens with no selection or when the node is neither a WSDL folder nor a
      	// synchronous testcase; inside the action this is the action itself, so it becomes the
      	// event source.
      	TreePath path = getSelectionPath();
      	if (path != null) {
      		Object node = path.getLastPathComponent();
      		if (node instanceof WSDLFolder) {
      			EventController.fire(new DeleteWsdlEvent(this, path));
      		} else if (node instanceof AbstractSynchronousTestcase) {
      			testcaseListener.deleteTestcase(new TestcaseTreeEvent(this, (AbstractSynchronousTestcase) node));
      		}
      	}
			}});
	}

	private void addRenameAction(InputMap inputMap, ActionMap actionMap) {
    KeyStroke renameStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
    inputMap.put(renameStroke, "tracerviewer.tree.node.rename");
    actionMap.put("tracerviewer.tree.node.rename", new AbstractAction("tracerviewer.tree.node.rename") {
			public void actionPerformed(ActionEvent event) {
      	TreePath path = getSelectionPath();
      	if (path != null) {
      		Object node = path.getLastPathComponent();
      		// Testcases are renamed directly through the listener, while WSDL folders are renamed
      		// by firing RenameWsdlEvent to its registered executer.
      		if (node instanceof AbstractSynchronousTestcase) {
      			testcaseListener.renameTestcase(new TestcaseTreeEvent(this, (AbstractSynchronousTestcase) node));
      		} else if (node instanceof WSDLFolder){
      			EventController.fire(new RenameWsdlEvent(this, path));
      		}
      	}
			}});
	}
	
}
