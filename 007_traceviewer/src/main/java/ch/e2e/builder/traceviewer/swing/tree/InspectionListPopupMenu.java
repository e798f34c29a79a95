/*
 * Popup menu with one check box that shows and toggles whether an InspectionObject in the testcase
 * tree is marked as inspected, then tells the tree model the node changed so its row is redrawn.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.uml.InspectionObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.tree.TreePath;

public class InspectionListPopupMenu extends ModulePopupMenu {
	private InspectionObject inspectionObject;
	private JCheckBoxMenuItem addItem;
	private TestcaseTreeModel treeModel;
	private TreePath treePath;
	
	public InspectionListPopupMenu(TestcaseTreeModel treeModel, E2EBuilderModule traceViewer) {
		super(traceViewer);
		this.treeModel = treeModel;
		addItems(traceViewer);
	}
	
	/**
	 * Must be called before the menu is shown, because the listener reads the path and object
	 * stored here; the last path component must be an InspectionObject or the cast fails.
	 */
	public void setInspectionObject(TreePath treePath) {
		this.treePath = treePath;
		inspectionObject = (InspectionObject) treePath.getLastPathComponent();
		addItem.setSelected(inspectionObject.isInspected());
	}
	
	private void addItems(final E2EBuilderModule traceViewer) {
		addItem = traceViewer.createCheckBoxMenuItem(StringConstants.INSPECTION_POPUP_MENU_ADD);
		addItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				inspectionObject.setInspected(addItem.isSelected());
				// Passing the parent path and the node's index among its siblings refreshes only
				// that one row.
				treeModel.fireTreeNodesChanged(treePath.getParentPath(), treeModel.getIndexOfChild(treePath.getParentPath().getLastPathComponent(), inspectionObject));
			}
		});
		add(addItem);
	}
}
