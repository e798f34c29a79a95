/*
 * Event fired through EventController, not to request listeners, when the per-URL executor refuses
 * an asynchronous request; it carries the request and its URL.
 */
package ch.e2e.builder.compiler.execute;

import java.net.URL;
import java.util.EventObject;

public class DebuggerRequestRejectedEvent extends EventObject {

	private final URL url;

	public DebuggerRequestRejectedEvent(final DebuggerRequest source, final URL url) {
		super(source);
		this.url = url;
	}

	public DebuggerRequest getRequest() {
		return (DebuggerRequest) this.getSource();
	}

	public URL getUrl() {
		return this.url;
	}
}
