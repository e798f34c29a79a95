/*
 * Builds the popup of a WSDL folder with delete and rename items. Each fires its event through the
 * EventController with the whole current path and the item as source, so receivers get the path
 * rather than a node. The path is read only when an item fires, so setPath must be called first.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.tree.DeleteWsdlEvent;
import ch.e2e.builder.trace.tree.RenameWsdlEvent;
import ch.e2e.event.EventController;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * Popup menu of the WSDL folders: delete and rename.
 */
public class WsdlPopupMenu
	extends ModulePopupMenu
{

private TreePath path;

public WsdlPopupMenu( E2EBuilderModule module )
{
	super( module );
	JMenuItem delete = ComponentFactory.createMenuItem( "tree.wsdl.popup.menu.delete", module );
	delete.addActionListener( e -> EventController.fire( new DeleteWsdlEvent( delete, path ) ) );
	add( delete );
	JMenuItem rename = ComponentFactory.createMenuItem( "tree.wsdl.popup.menu.rename", module );
	rename.addActionListener( e -> EventController.fire( new RenameWsdlEvent( rename, path ) ) );
	add( rename );
}

public TreePath getPath()
{
	return path;
}

public void setPath( TreePath path )
{
	this.path = path;
}

}
