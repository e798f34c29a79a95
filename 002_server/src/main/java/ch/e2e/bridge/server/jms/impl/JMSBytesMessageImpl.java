/*
 * Holds a raw byte body and builds outgoing BytesMessages from it, overriding the base class's
 * text-message creation. Copying headers and properties in both directions is delegated to
 * JMSAddOnHelper, and the string accessors convert the same byte array with the platform default
 * charset.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.parameter.JMSBytesMessage;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.NamingException;

public class JMSBytesMessageImpl extends JMSMessageImpl implements
		JMSBytesMessage {

    private byte[] message = null;

    @Override
    public Message createMessage(Session session,
			JMSInitialContext initialContext) throws JMSException,
			NamingException {

		BytesMessage message = session.createBytesMessage();
		message.writeBytes(getByteMessage());

		fillMessage(session, message, initialContext);

		return message;
	}

	@Override
	public void setByteMessage(byte[] message) {
		this.message = message;
	}

	@Override
	public byte[] getByteMessage() {
		return message;
	}

	@Override
	public void fillMessage(Session session, Message msg,
			JMSInitialContext initialContext) throws JMSException,
			NamingException {
		JMSAddOnHelper.assign(this, session, msg, initialContext);
	}

	@Override
	public void assignHeaderFromMessage(Message msg) throws JMSException {
		JMSAddOnHelper.assignFrom(this, msg);
	}

	@Override
	public void assignBodyFromMessage(Message msg) throws JMSException {
		// Uses the byte overload of setBody, so an incoming TextMessage is stored as its
		// default-charset encoded bytes and a null body keeps the current array.
		JMSAddOnHelper.setBody(this, msg);
	}

	@Override
	public void setMessage(String message) {
		this.message = message.getBytes();
	}

	@Override
	public String getMessage() {
		return new String(this.message);
	}


}
