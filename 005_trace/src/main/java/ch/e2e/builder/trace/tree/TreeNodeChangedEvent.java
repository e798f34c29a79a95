package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.EventObject;

/**
 * Fired when a node of a testcase tree has changed and must be repainted.
 */
public class TreeNodeChangedEvent
	extends EventObject
{

private final TestcaseObject node;

public TreeNodeChangedEvent( Object source, TestcaseObject node )
{
	super( source );
	this.node = node;
}

public TestcaseObject getNode()
{
	return node;
}

}
