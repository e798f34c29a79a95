/*
 * Callbacks a DebuggerRequest fires: sendingRequest first, then either responseRecieved or
 * requestFailed, unless an asynchronous send is rejected.
 */
package ch.e2e.builder.compiler.execute;

import java.util.EventListener;

public interface DebuggerRequestListener extends EventListener {

	void sendingRequest(DebuggerRequestEvent event);

	void responseRecieved(DebuggerResponseEvent event);

	void requestFailed(DebuggerRequestFailedEvent event);
}
