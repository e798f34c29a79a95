/*
 * Wraps a failure while building an asynchronous listener action, with a description naming the
 * add-on.
 */
package ch.e2e.bridge.server.jms;

import ch.e2e.bridge.server.BridgeException;

public class JMSConnectingListenerException extends BridgeException {

	public JMSConnectingListenerException(String description, Exception exception)
    {
        super(description, exception);
    }
}
