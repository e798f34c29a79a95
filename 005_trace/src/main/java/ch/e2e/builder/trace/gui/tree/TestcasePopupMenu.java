/*
 * Builds the popup of a testcase node: each item wraps the testcase at the end of the current path
 * in a TestcaseTreeEvent, with the item as source, and calls the matching listener method. The
 * testcase is read through getTestcase only when an item fires, so setPath must be called before
 * then. Subclasses add mock items through addMockItems, which the constructor calls after rename
 * and before the separator and properties.
 */
package ch.e2e.builder.trace.gui.tree;

import ch.e2e.builder.base.gui.ComponentFactory;
import ch.e2e.builder.base.gui.ModulePopupMenu;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.Testcase;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * Popup menu of the synchronous testcases: run, delete, rename, properties and the mock items.
 */
public class TestcasePopupMenu
	extends ModulePopupMenu
{

private TreePath path;

public TestcasePopupMenu( E2EBuilderModule module, TestcaseTreeListener listener )
{
	super( module );
	JMenuItem run = ComponentFactory.createMenuItem( "tree.testcase.popup.menu.run", module );
	run.addActionListener( e -> listener.runTestcase( new TestcaseTreeEvent( run, getTestcase() ) ) );
	add( run );
	JMenuItem delete = ComponentFactory.createMenuItem( "tree.testcase.popup.menu.delete", module );
	delete.addActionListener( e -> listener.deleteTestcase( new TestcaseTreeEvent( delete, getTestcase() ) ) );
	add( delete );
	JMenuItem rename = ComponentFactory.createMenuItem( "tree.testcase.popup.menu.rename", module );
	rename.addActionListener( e -> listener.renameTestcase( new TestcaseTreeEvent( rename, getTestcase() ) ) );
	add( rename );
	// An override runs during this constructor, before the subclass's own field initializers.
	addMockItems( module, listener );
	addSeparator();
	JMenuItem properties = ComponentFactory.createMenuItem( "tree.testcase.popup.menu.properties", module );
	properties.addActionListener( e -> listener.editPreferences( new TestcaseTreeEvent( properties, getTestcase() ) ) );
	add( properties );
}

/**
 * Adds the items that mock the backends of the testcase; the base has none.
 */
protected void addMockItems( E2EBuilderModule module, TestcaseTreeListener listener )
{
}

public void setPath( TreePath path )
{
	this.path = path;
}

public Testcase getTestcase()
{
	// Requires a path that ends in a Testcase; any other last node fails the cast.
	return (Testcase) path.getLastPathComponent();
}

}
