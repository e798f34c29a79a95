/*
 * Shows a test-case object's WSDL contents as a fully expanded tree inside a borderless scroll
 * pane, as one view of the main panel. setRoot hands the object to the tree model, and refresh
 * then reloads the tree and expands every node. The root node is hidden and root handles are
 * shown, so its children appear as the top-level entries.
 */
package ch.e2e.builder.traceviewer.swing;

import ch.e2e.builder.trace.gui.model.WSDLTreeModel;
import ch.e2e.builder.trace.gui.model.WSDLTreeRenderer;
import ch.e2e.builder.trace.gui.testcase.MainPanelView;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.swing.Tree;
import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

public class WSDLTreePanel extends MainPanelView {
	
	private WSDLTreeModel wsdlTreeModel;
	private Tree wsdlTree;
	
	public WSDLTreePanel() {
		createGui();
	}

	@Override
	public void refresh() {
		wsdlTree.refresh();
		wsdlTree.expandAll();
	}

	@Override
	public Object getRoot() {
		return wsdlTreeModel.getRoot();
	}

	@Override
	public void setRoot(Object root) {
		// The cast requires a TestcaseObject; any other type throws ClassCastException before the
		// tree is refreshed.
		wsdlTreeModel.setRoot((TestcaseObject)root);
		refresh();
	}

	@Override
	public Object getPrintableObject() {
		return null;
	}
	
	private void createGui() {
		setLayout(new BorderLayout());
		
		wsdlTreeModel = new WSDLTreeModel();
		RendererPreferences preferences = new RendererPreferences(wsdlTreeModel);
		WSDLTreeRenderer cellRenderer = new WSDLTreeRenderer(preferences);
		wsdlTree = new Tree(wsdlTreeModel, cellRenderer);
		
        wsdlTree.setSelectionModel(null);
        wsdlTree.setEditable(false);
        wsdlTree.setRootVisible(false);
        wsdlTree.setShowsRootHandles(true);
        wsdlTree.setOpaque(false);

        JScrollPane scrollPane = new JScrollPane(wsdlTree,
        				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setBorder(null);
        add(scrollPane, BorderLayout.CENTER);
	}

}
