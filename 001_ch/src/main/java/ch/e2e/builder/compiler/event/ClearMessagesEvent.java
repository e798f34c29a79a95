/*
 * Event that carries only a source object, raised to clear messages.
 */
package ch.e2e.builder.compiler.event;

import java.util.EventObject;

public class ClearMessagesEvent extends EventObject {

	public ClearMessagesEvent(Object source) {
		super(source);
	}

}
