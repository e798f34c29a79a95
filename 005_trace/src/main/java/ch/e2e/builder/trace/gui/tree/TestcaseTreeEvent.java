package ch.e2e.builder.trace.gui.tree;

import java.util.EventObject;

/**
 * Event of a testcase tree on one node: a testcase or an adapter.
 */
public class TestcaseTreeEvent
	extends EventObject
{

private final Object node;

public TestcaseTreeEvent( Object source, Object node )
{
	super( source );
	this.node = node;
}

public Object getNode()
{
	return node;
}

}
