package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.EventObject;

/**
 * Asks a testcase tree to refresh and to select the new selection; without one the expanded rows are kept and
 * nothing is selected.
 */
public class RefreshTreeEvent
	extends EventObject
{

private final TestcaseObject newSelection;

public RefreshTreeEvent( Object source )
{
	this( source, null );
}

public RefreshTreeEvent( Object source, TestcaseObject newSelection )
{
	super( source );
	this.newSelection = newSelection;
}

public TestcaseObject getNewSelection()
{
	return newSelection;
}

}
