/*
 * Base for JMS actions: it keeps the message type and the configured session parameter, supplies
 * empty shutdown and stop, and borrows and returns connection adapters through the shared
 * ConnectionAdapterPool, registering each borrowed adapter with the caller's session.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.jms.parameter.JMSMessageType;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;

import java.util.NoSuchElementException;

public abstract class BaseAction implements IAction {

	private JMSSessionParameter sessionParameter;
	private JMSMessageType messageType;

	public BaseAction(JMSMessageType messageType, JMSSessionParameter sessionParameter) {
		this.messageType = messageType;
		this.sessionParameter = sessionParameter;
	}

	@Override
	public void shutdown() {
	}

	@Override
	public void stop() throws Exception {
	}

	public JMSSessionParameter getSessionParameter() {
		return sessionParameter;
	}

	public int getMessageType() {
		return messageType.getMessageType();
	}

	protected ConnectionAdapter borrowConnection(JMSSessionParameter sessionParameter) throws Exception {
		try {
			// The borrowed adapter is stored in the session under its toString() key, and a
			// NoSuchElementException from the pool is turned into a BridgeException with key
			// TIMEOUT_BORROW_CONNECTION.
			ConnectionAdapter result = ConnectionAdapterPool.getInstance().borrowObject(sessionParameter);
			sessionParameter.getSession().putSessionObject(result.toString(), result);
			return result;
		} catch (NoSuchElementException e) {
			throw new BridgeException(e, "TIMEOUT_BORROW_CONNECTION");
		}
	}

	protected void returnConnection(JMSSessionParameter sessionParameter, ConnectionAdapter connection)
			throws Exception {
		ConnectionAdapterPool.getInstance().returnObject(sessionParameter, connection);
	}
}
