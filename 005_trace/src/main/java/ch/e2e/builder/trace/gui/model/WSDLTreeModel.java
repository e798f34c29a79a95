/*
 * Adapts a TestcaseObject hierarchy to a Swing tree, handing children, indices, type codes and
 * labels to the nodes themselves. The shown folder is replaced through setRoot.
 */
package ch.e2e.builder.trace.gui.model;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.swing.model.AbstractTreeModel;

import javax.swing.tree.TreePath;

/**
 * Read-only tree of the testcase nodes below a folder; testcases are its leaves.
 */
public class WSDLTreeModel
	extends AbstractTreeModel
{

/**
 * Null until setRoot is called; the tree then gets a null root and shows no nodes.
 */
private TestcaseObject root;

/**
 * @param root the folder to show, or null
 */
public void setRoot( TestcaseObject root )
{
	this.root = root;
}

@Override
public Object getRoot()
{
	return root;
}

@Override
public Object getChild( Object parent, int index )
{
	return ( (TestcaseObject) parent ).getChild( index );
}

@Override
public int getChildCount( Object parent )
{
	// Asks isLeaf first, so a Testcase reports zero children even if it holds some, and the tree
	// never expands below a testcase.
	return isLeaf( parent ) ? 0 : ( (TestcaseObject) parent ).getChildCount();
}

@Override
public boolean isLeaf( Object node )
{
	return node instanceof Testcase || ( (TestcaseObject) node ).isLeaf();
}

@Override
public int getIndexOfChild( Object parent, Object child )
{
	return ( (TestcaseObject) parent ).getIndexOfChild( child );
}

@Override
public int getType( Object node )
{
	return ( (TestcaseObject) node ).getType();
}

@Override
public String toString( Object node )
{
	return ( (TestcaseObject) node ).getLabel();
}

/**
 * Left empty because the tree is read-only, so edited values are dropped.
 */
@Override
public void valueForPathChanged( TreePath path, Object newValue )
{
}

}
