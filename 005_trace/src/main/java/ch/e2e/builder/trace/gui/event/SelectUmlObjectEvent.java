package ch.e2e.builder.trace.gui.event;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.util.EventObject;

/**
 * Fired by the diagram view when an uml object of a testcase is selected; without an uml object the testcase itself
 * is selected.
 */
public class SelectUmlObjectEvent
	extends EventObject
{

private final Testcase testcase;
private final UmlObject umlObject;

public SelectUmlObjectEvent( Object source, Testcase testcase, UmlObject umlObject )
{
	super( source );
	this.testcase = testcase;
	this.umlObject = umlObject;
}

public Testcase getTestcase()
{
	return testcase;
}

public UmlObject getUmlObject()
{
	return umlObject;
}

}
