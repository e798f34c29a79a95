/*
 * Popup menu for an asynchronous folder node with one delete item. Choosing it fires a
 * DeleteAsynchronousFolderEvent carrying the menu item as source and the tree path last given to
 * setPath. Whatever handles that event does the deletion.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.tree.menu.DeleteAsynchronousFolderEvent;
import ch.e2e.event.EventController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class AsynchronousFolderPopupMenu extends ModulePopupMenu {

	/**
	 * Read when the item is chosen, so setPath must be called before the menu is used.
	 */
	private TreePath path;

	public AsynchronousFolderPopupMenu(final E2EBuilderModule traceViewer) {
		super(traceViewer);

		final JMenuItem delete = ComponentFactory.createMenuItem("tree.async.folder.popup.menu.delete", traceViewer);
		delete.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent e) {
				EventController.fire(new DeleteAsynchronousFolderEvent(delete, path));
			}
		});
		add(delete);
	}

	public void setPath(final TreePath path) {
		this.path = path;
	}
}
