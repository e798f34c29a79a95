/*
 * Builds a one-item popup that creates a testcase in the operation folder at the end of the
 * current path. The folder chooses a free default name, and the new testcase is fired in a
 * RefreshSynchronousTreeEvent whose source is the menu item.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.event.EventController;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * Popup menu of the operation folders: creates a new testcase with a free default name.
 */
public class OperationPopupMenu
	extends ModulePopupMenu
{

private TreePath path;

public OperationPopupMenu( E2EBuilderModule module, TestcaseTreeListener listener )
{
	super( module );
	JMenuItem create = ComponentFactory.createMenuItem( "tree.operation.popup.menu.create", module );
	create.addActionListener( e -> {
		// The cast requires the path given to setPath to end at an AbstractTestcaseFolder, and
		// setPath must be called before the item fires.
		AbstractTestcaseFolder folder = (AbstractTestcaseFolder) path.getLastPathComponent();
		EventController.fire( new RefreshSynchronousTreeEvent( create, folder.createTestcase( folder.findDefaultTestcaseName() ) ) );
	} );
	add( create );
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
