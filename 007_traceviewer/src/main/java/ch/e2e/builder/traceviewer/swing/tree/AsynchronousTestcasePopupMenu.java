/*
 * Popup menu for an asynchronous testcase node with one delete item. Choosing it fires a
 * DeleteAsynchronousTestcaseEvent for the testcase taken from the last setPath call. Whatever
 * handles that event does the deletion.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.traceviewer.tree.menu.DeleteAsynchronousTestcaseEvent;
import ch.e2e.event.EventController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class AsynchronousTestcasePopupMenu extends ModulePopupMenu {
	
	/**
	 * Stays null until setPath is called; the delete item reads it at click time.
	 */
	private AbstractAsynchronousTestcase testcase;

	public AsynchronousTestcasePopupMenu(final E2EBuilderModule module) {
		super(module);

		final JMenuItem delete = ComponentFactory.createMenuItem("tree.testcase.popup.menu.delete", module);
		delete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				EventController.fire(new DeleteAsynchronousTestcaseEvent(delete, testcase));
			}
		});
		add(delete);
	}
	
	
	/**
	 * Sets the path associated with a node.
	 * 
	 * @param path the path for which to generate a popup menu
	 */
	public void setPath(final TreePath path) {
		// The last path component must be an AbstractAsynchronousTestcase, or the cast throws
		// ClassCastException.
		testcase = (AbstractAsynchronousTestcase) path.getLastPathComponent();
	}
	
}
