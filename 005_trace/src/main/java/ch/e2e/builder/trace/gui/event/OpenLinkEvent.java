package ch.e2e.builder.trace.gui.event;

import java.util.EventObject;

/**
 * Fired by the diagram view when a link in a diagram is opened.
 */
public class OpenLinkEvent
	extends EventObject
{

public OpenLinkEvent( Object source )
{
	super( source );
}

}
