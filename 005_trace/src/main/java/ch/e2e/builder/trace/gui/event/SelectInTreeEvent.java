package ch.e2e.builder.trace.gui.event;

import ch.e2e.builder.trace.testcase.uml.UmlObject;

import java.util.EventObject;

/**
 * Fired by the diagram view to select an uml object in the tree, given by itself or by its original name.
 */
public class SelectInTreeEvent
	extends EventObject
{

private final UmlObject umlObject;
private final String umlObjectId;

/**
 * @param umlObject the object to select, or null to select it by its original name
 */
public SelectInTreeEvent( Object source, UmlObject umlObject, String umlObjectId )
{
	super( source );
	this.umlObject = umlObject;
	this.umlObjectId = umlObjectId;
}

public UmlObject getUmlObject()
{
	return umlObject;
}

public String getUmlObjectId()
{
	return umlObjectId;
}

}
