/*
 * Builds a popup with one item that passes the last node of the current path to the listener's
 * manual backend mocking. setPath must be called before the item fires, since the action reads the
 * path only at that moment.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * Popup menu of the adapter nodes: mocks the backend of the adapter manually.
 */
public class AdapterPopupMenu
	extends ModulePopupMenu
{

private TreePath path;

public AdapterPopupMenu( E2EBuilderModule module, TestcaseTreeListener listener )
{
	super( module );
	JMenuItem mock = ComponentFactory.createMenuItem( "tree.adapter.popup.menu.mock.backend", module );
	mock.addActionListener( e -> listener.mockBackendsManually( new TestcaseTreeEvent( mock, path.getLastPathComponent() ) ) );
	add( mock );
}

public void setPath( TreePath path )
{
	this.path = path;
}

}
