/*
 * Sends one message synchronously. createMessage builds the message from slot 3 of the input
 * record according to the message type, then stamps session headers onto it. Send parameters come
 * either from slot 1 alone or from the configured parameter merged with slot 1. A connection is
 * borrowed only long enough to look up the sender for the session id, and the send is wrapped in
 * entry/exit logging and an IO dump.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.Logger;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.parameter.JMSBytesMessage;
import ch.e2e.bridge.server.jms.parameter.JMSMessage;
import ch.e2e.bridge.server.jms.parameter.JMSMessageType;
import ch.e2e.bridge.server.jms.parameter.JMSSendParameter;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.jms.parameter.JMSWrapperException;
import ch.e2e.bridge.server.jms.wrapper.JMSBytesMessageWrapper;
import ch.e2e.bridge.server.jms.wrapper.JMSSendParameterWrapper;
import ch.e2e.bridge.server.jms.wrapper.JMSTextMessageWrapper;
import ch.e2e.bridge.server.session.Session;

import java.util.Map;

import javax.jms.JMSException;

public class SendMessageAction extends BaseSynchronAction
{
	/**
	 * May be null, in which case every call builds its parameters from input slot 1; when set, it
	 * is the object merge writes into.
	 */
	private JMSSendParameter sendParameter;

	public SendMessageAction(JMSMessageType messageType, 
			JMSSessionParameter sessionParameter, JMSSendParameter sendParameter)
	{
		super(messageType, sessionParameter);
		this.sendParameter = sendParameter;
	}
	
	public boolean execute(RecordItem inputItem, RecordItem outputItem, JMSSessionParameter sessionParameter)
		throws Exception
	{
		sessionParameter.getSession().logEnter(Logger.TL_IOEXTERNAL, true, "JAVA", 
				"SendMessageAction.execute", sessionParameter.getConnectionInfo().getURL());

		JMSMessage message = createMessage(inputItem, sessionParameter.getSession());
		// A null payload stops the call here, before any connection is borrowed or anything is
		// logged as sent.
		if (message.getMessage() == null)
		{
			throw new BridgeException("No message specified!");
		}


		JMSSendParameter localSendParameter;
		if (sendParameter == null)	// es wurde in inputItem geliefert
		{
			// Slot 1 of the input is expected to be a record, which is turned into a
			// JMSSendParameterWrapper.
			localSendParameter = (JMSSendParameter)sessionParameter
				.getSession()
				.createObject(
					(RecordItem)inputItem.getItem(1),
					JMSSendParameterWrapper.class);
		}
		else						// es wurde in cfg Datei geliefert
		{
			localSendParameter = sendParameter;
			// parameter wird mit invocationdaten überschrieben, falls diese angegeben waren (1)
			localSendParameter.merge((RecordItem)inputItem.getItem(1));
		}

		ConnectionAdapter connection = borrowConnection(sessionParameter);
		MessageSender sender = null;
		try
		{
			sender = connection.getSender(sessionParameter.getSession().getSessionId());	
		}
		finally
		{
			// The connection is returned right after the lookup, even if getSender throws, yet the
			// sender and connection are still used below.
			returnConnection(sessionParameter, connection);
		}

		
		

		// With no sender, nothing is sent and the method still returns true.
		if (sender != null)
		{
			// The outgoing bytes are dumped before sending, so the dump exists even if the send
			// fails.
			sessionParameter.getSession().dumpIOEntry(
					sessionParameter.getConnectionInfo().getURL(),
					localSendParameter.getDestinationName(), 
					message.getMessage().getBytes());
			
			try
			{
				sender.send(message, localSendParameter);
			}
			catch (JMSException e)
			{
				// Discards the JMS session kept under this session id before the exception
				// propagates.
				connection.removeJMSSession(sessionParameter.getSession().getSessionId());
				throw e;
			}
			finally
			{
				// Runs on success and on failure, closing the IO dump opened above with an empty
				// payload.
				sessionParameter.getSession().dumpIOExit(new byte[0]);
			}
			JMSLogger.getInstance().debug("3", "JMS message sent: " + message.getMessage());
		}

		// Reached only when nothing was thrown; the JMS message id is logged with the exit.
		sessionParameter.getSession().logExit(Logger.TL_IOEXTERNAL, true, "JAVA", 
				"SendMessageAction.execute", sessionParameter.getConnectionInfo().getURL(),
				message.getJmsMessageID());
		return true;
	}

	/**
	 * Dispatches on the integer type; for example, "blob" maps to TYPE_BASE_BLOB, which produces a
	 * JMSBytesMessageImpl filled from the blob in slot 3, and any other value throws.
	 */
	private JMSMessage createMessage(RecordItem inputItem, Session session)
			throws JMSWrapperException
	{
		JMSMessage message;
		if (getMessageType() == JMSMessage.TYPE_JMS_STRING)
		{
			message = new JMSTextMessageWrapper((RecordItem)inputItem.getItem(3), session);
		}
		else if (getMessageType() == JMSMessage.TYPE_BASE_STRING)
		{
			message = new JMSTextMessageImpl();
			StringItem inputString = inputItem.getStringItem(3);
			if (inputString != null)
			{
				((JMSTextMessageImpl)message).setMessage(inputString.getValueAsString());
			}
		}
		else if (getMessageType() == JMSMessage.TYPE_JMS_BLOB)
		{
			message = new JMSBytesMessageWrapper((RecordItem)inputItem.getItem(3), session);
		}
		else if (getMessageType() == JMSMessage.TYPE_BASE_BLOB)
		{
			message = new JMSBytesMessageImpl();
			BlobItem inputBlob = inputItem.getBlobItem(3);
			if (inputBlob != null)
			{
				((JMSBytesMessage)message).setByteMessage(inputBlob
						.byteValues());
			}
		}
		else
		{
			throw new JMSWrapperException("unknown type");
		}
		addCustomHeader(message, session.getSessionId());
		message.setHeaderIfNotNull(JMSMessage.HEADER_X_TRANSACTION_ID, session.getTransactionId());
		message.setHeaderIfNotNull(JMSMessage.HEADER_X_SENDER_HOST, session.getHostName());
		message.setHeaderIfNotNull(JMSMessage.HEADER_X_SENDER_SERVICE, session.getInstanceName());

		return message;
	}

	private void addCustomHeader(JMSMessage message, String sessionId)
	{
		Map<String, String> properties = message.getStringProperties();
		// The id is written only when the key already holds a non-null value: {E2ESessionID:
		// "abc"} with id "s1" becomes "s1", while an empty map stays empty.
		if (properties.get("E2ESessionID") != null)
		{
			properties.put("E2ESessionID", sessionId);
		}
	}

}
