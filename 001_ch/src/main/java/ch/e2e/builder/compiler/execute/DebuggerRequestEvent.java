/*
 * Event naming the DebuggerRequest as its source and the URL it goes to; fired when sending starts
 * and extended by the failure event.
 */
package ch.e2e.builder.compiler.execute;

import java.net.URL;
import java.util.EventObject;

public class DebuggerRequestEvent extends EventObject {

	private final URL requestUrl;

	public DebuggerRequestEvent(final DebuggerRequest source, final URL requestUrl) {
		super(source);
		this.requestUrl = requestUrl;
	}

	public DebuggerRequest getRequest() {
		return (DebuggerRequest) this.source;
	}

	public URL getRequestUrl() {
		return this.requestUrl;
	}
}
