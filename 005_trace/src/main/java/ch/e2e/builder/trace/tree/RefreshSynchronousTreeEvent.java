/*
 * Adds nothing to the refresh event but its type; the one-argument constructor leaves the
 * selection null through the base constructor.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

/**
 * Refreshes the synchronous testcase tree.
 */
public class RefreshSynchronousTreeEvent
	extends RefreshTreeEvent
{

public RefreshSynchronousTreeEvent( Object source )
{
	super( source );
}

public RefreshSynchronousTreeEvent( Object source, TestcaseObject newSelection )
{
	super( source, newSelection );
}

}
