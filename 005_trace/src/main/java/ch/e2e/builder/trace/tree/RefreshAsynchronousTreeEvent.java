/*
 * Subtype of the refresh event with no state of its own; both constructors pass the source and
 * optional selection to the base.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

/**
 * Refreshes the asynchronous testcase tree.
 */
public class RefreshAsynchronousTreeEvent
	extends RefreshTreeEvent
{

public RefreshAsynchronousTreeEvent( Object source )
{
	super( source );
}

public RefreshAsynchronousTreeEvent( Object source, TestcaseObject newSelection )
{
	super( source, newSelection );
}

}
