/*
 * Base for synchronous JMS actions: execute first builds a per-call session parameter from the
 * input record and the session, then passes it to the subclass's execute; start does nothing.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.jms.parameter.JMSMessageType;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.jms.wrapper.JMSSessionParameterWrapper;
import ch.e2e.bridge.server.session.Session;

/**
 * Basisklasse fuer alle synchronen jms Actions.
 * 
 */
public abstract class BaseSynchronAction extends BaseAction {

	public BaseSynchronAction(JMSMessageType messageType, JMSSessionParameter sessionParameter) {
		super(messageType, sessionParameter);
	}

	@Override
	public boolean execute(RecordItem inputItem, RecordItem outputItem, Session session) throws Exception {
		JMSSessionParameter sessionParameter = createSessionParameter(inputItem, session);
		return execute(inputItem, outputItem, sessionParameter);
	}

	@Override
	public void start() {
	}

	protected abstract boolean execute(RecordItem inputItem, RecordItem outputItem,
			JMSSessionParameter sessionParameter) throws Exception;

	protected JMSSessionParameter createSessionParameter(RecordItem inputItem, Session session) {

		JMSSessionParameter localSessionParameter;
		// Without a configured parameter, one is built from the record in input item 0; otherwise
		// the configured one is cloned and the connection info of item 2 is merged into the copy,
		// so the instance's own parameter keeps its configured values.
		if (getSessionParameter() == null) {
			localSessionParameter = (JMSSessionParameter) session.createObject((RecordItem) inputItem.getItem(0),
					JMSSessionParameterWrapper.class);
		} else {
			localSessionParameter = (JMSSessionParameter) getSessionParameter().clone();
			localSessionParameter.mergeConnectionInfo((RecordItem) inputItem.getItem(2));
		}

		// The session is set after either branch, so the parameter carries the session that
		// borrowConnection later uses to store borrowed adapters.
		localSessionParameter.setSession(session);
		return localSessionParameter;
	}
}
