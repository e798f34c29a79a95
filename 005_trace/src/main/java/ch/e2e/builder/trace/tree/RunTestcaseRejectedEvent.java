package ch.e2e.builder.trace.tree;

import ch.e2e.builder.trace.testcase.Testcase;

import java.util.EventObject;

/**
 * Fired when a testcase is not run because it is already running. The source is the module that tried to run it.
 */
public class RunTestcaseRejectedEvent
	extends EventObject
{

private final Testcase testcase;

public RunTestcaseRejectedEvent( Object module, Testcase testcase )
{
	super( module );
	this.testcase = testcase;
}

public Testcase getTestcase()
{
	return testcase;
}

}
