package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.TestcaseRoot;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.swing.model.AbstractTreeModel;

import java.util.Iterator;

import javax.swing.tree.TreePath;

/**
 * Tree model of a testcase root: the testcase nodes and, below the testcases, the nodes of their traces. The type
 * code of a node is {@link TestcaseObject#getType()} or {@link UmlObject#internalGetType()}.
 */
public abstract class AbstractTestcaseRootTreeModel
	extends AbstractTreeModel
{

private final TestcaseRoot root;

public AbstractTestcaseRootTreeModel( TestcaseRoot root, E2EBuilderModule module )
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
	return parent instanceof TestcaseObject ? ( (TestcaseObject) parent ).getChild( index ) : ( (UmlObject) parent ).getChild( index );
}

@Override
public int getChildCount( Object parent )
{
	return parent instanceof TestcaseObject ? ( (TestcaseObject) parent ).getChildCount() : ( (UmlObject) parent ).getChildCount();
}

@Override
public boolean isLeaf( Object node )
{
	return node instanceof TestcaseObject ? ( (TestcaseObject) node ).isLeaf() : ( (UmlObject) node ).getChildCount() == 0;
}

@Override
public int getIndexOfChild( Object parent, Object child )
{
	if( parent instanceof TestcaseObject )
		return ( (TestcaseObject) parent ).getIndexOfChild( child );
	for( int i = 0; i < getChildCount( parent ); i++ )
	{
		if( getChild( parent, i ) == child )
			return i;
	}
	return -1;
}

@Override
public int getType( Object node )
{
	if( node instanceof TestcaseObject )
		return ( (TestcaseObject) node ).getType();
	return node instanceof UmlObject ? ( (UmlObject) node ).internalGetType() : -1;
}

@Override
public String toString( Object node )
{
	return node instanceof TestcaseObject ? ( (TestcaseObject) node ).getLabel() : String.valueOf( node );
}

/**
 * @return the node and all nodes below it, each before its children
 */
@SuppressWarnings( "unchecked" )
public Iterator<Object> depthFirstIterator( Object node )
{
	return preorderIterator( node );
}

/**
 * Tells the tree that children were added to the node at the path.
 */
public void nodesInserted( TreePath parentPath, int[] childIndices, Object[] children )
{
	fireTreeNodesInserted( parentPath, childIndices, children );
}

/**
 * Tells the tree that a child of the node at the path has changed.
 */
public void nodeChanged( TreePath parentPath, int index, TestcaseObject node )
{
	fireTreeNodesChanged( parentPath, new int[] { index }, new Object[] { node } );
}

}
