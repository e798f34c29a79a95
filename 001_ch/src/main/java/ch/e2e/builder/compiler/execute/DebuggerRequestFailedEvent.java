/*
 * Adds to the request event the exception from a failed send; asynchronous sends pass an
 * ExecutionException wrapping the cause.
 */
package ch.e2e.builder.compiler.execute;

import java.net.URL;

public class DebuggerRequestFailedEvent extends DebuggerRequestEvent {

	private Exception exception;

	public DebuggerRequestFailedEvent(final DebuggerRequest source, final Exception exception, final URL url) {
		super(source, url);
		this.exception = exception;
	}

	public Exception getException() {
		return this.exception;
	}

}
