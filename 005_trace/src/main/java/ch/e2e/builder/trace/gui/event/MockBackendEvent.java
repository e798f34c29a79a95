package ch.e2e.builder.trace.gui.event;

import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.util.EventObject;

/**
 * Fired by the diagram view to mock the backend of an adapter manually.
 */
public class MockBackendEvent
	extends EventObject
{

private final UmlObject adapter;

public MockBackendEvent( Object source, UmlObject adapter )
{
	super( source );
	this.adapter = adapter;
}

public UmlObject getAdapter()
{
	return adapter;
}

}
