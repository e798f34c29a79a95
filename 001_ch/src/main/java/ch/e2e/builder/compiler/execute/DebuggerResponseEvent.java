/*
 * Event carrying a parsed debugger reply along with the request source and URL passed on to its
 * superclass.
 */
package ch.e2e.builder.compiler.execute;

import java.net.URL;

public class DebuggerResponseEvent extends DebuggerRequestEvent {

	private final DebuggerResponse response;

	public DebuggerResponseEvent(DebuggerRequest source, DebuggerResponse response, URL url) {
		super(source, url);
		this.response = response;
	}

	public DebuggerResponse getResponse() {
		return response;
	}
}
