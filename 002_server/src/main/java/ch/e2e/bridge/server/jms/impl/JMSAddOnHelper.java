/*
 * Converts between the bridge's JMSMessage parameter objects and javax.jms messages. assignFrom
 * reads a received message's properties and header fields into a JMSMessage, while assign writes a
 * JMSMessage's typed properties, correlation ID, reply-to and type onto an outgoing message.
 * Destination names, both in getDestination and for reply-to in assign, are looked up through the
 * initial context when one is given and otherwise created as queues on the session. setBody,
 * getText and getBytes move message bodies, converting between text and bytes with the platform
 * default charset so either message kind can feed either parameter type.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.parameter.JMSBytesMessage;
import ch.e2e.bridge.server.jms.parameter.JMSMessage;
import ch.e2e.bridge.server.jms.parameter.JMSTextMessage;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.NamingException;

public class JMSAddOnHelper {

	/**
	 * With no initial context the name is taken as a provider queue name for session.createQueue;
	 * otherwise it is looked up and cast, so a lookup result that is not a Destination throws
	 * ClassCastException.
	 */
	public static Destination getDestination(String destinationName,
			Session session, JMSInitialContext initialContext)
			throws JMSException, NamingException {
		Destination destination = null;

		if (initialContext == null) {
			destination = session.createQueue(destinationName);
		} else {
			destination = (Destination) initialContext.lookup(destinationName);
		}

		return destination;
	}

	public static void assignFrom(JMSMessage jmsMessage, Message message)
			throws JMSException {
		// Fresh per-type maps are built and installed at the end, so property maps the JMSMessage
		// held before are replaced, not merged.
		Enumeration is = message.getPropertyNames();

		Map stringProperties = new HashMap();
		Map longProperties = new HashMap();
		Map byteProperties = new HashMap();
		Map booleanProperties = new HashMap();
		Map doubleProperties = new HashMap();
		Map integerProperties = new HashMap();
		Map floatProperties = new HashMap();
		Map shortProperties = new HashMap();

		// The value's wrapper class chooses its map; values of any other class are not copied.
		while (is.hasMoreElements()) {
			String propertyName = (String) is.nextElement();
			Object property = message.getObjectProperty(propertyName);

			// sort each property into the map matching its type
			if (property == null) {
				jmsMessage.getStringProperties().put(propertyName, null);
			} else if (property instanceof String) {
				stringProperties.put(propertyName, property);
			} else if (property instanceof Long) {
				longProperties.put(propertyName, property);
			} else if (property instanceof Byte) {
				byteProperties.put(propertyName, property);
			} else if (property instanceof Boolean) {
				booleanProperties.put(propertyName, property);
			} else if (property instanceof Double) {
				doubleProperties.put(propertyName, property);
			} else if (property instanceof Integer) {
				integerProperties.put(propertyName, property);
			} else if (property instanceof Float) {
				floatProperties.put(propertyName, property);
			} else if (property instanceof Short) {
				shortProperties.put(propertyName, property);
			}

		}

		jmsMessage.setStringProperties(stringProperties);
		jmsMessage.setLongProperties(longProperties);
		jmsMessage.setByteProperties(byteProperties);
		jmsMessage.setBooleanProperties(booleanProperties);
		jmsMessage.setDoubleProperties(doubleProperties);
		jmsMessage.setIntegerProperties(integerProperties);
		jmsMessage.setFloatProperties(floatProperties);
		jmsMessage.setShortProperties(shortProperties);
		jmsMessage.setJMSCorrelationID(message.getJMSCorrelationID());
		// The byte form is read only when a string correlation ID exists; otherwise the previously
		// held bytes stay.
		if (message.getJMSCorrelationID() != null)
			jmsMessage
					.setJMSCorrelationIDAsBytes(message.getJMSCorrelationIDAsBytes());
		// JMS uses 2 for DeliveryMode.PERSISTENT, so persistent maps to true and non-persistent
		// (1) maps to false.
		jmsMessage.setJMSPersistentDeliveryMode(message.getJMSDeliveryMode() == 2 ? true
				: false);
		if (message.getJMSDestination() != null)
			jmsMessage.setJmsDestination(message.getJMSDestination().toString());
		jmsMessage.setJmsExpiration(message.getJMSExpiration());
		jmsMessage.setJmsMessageID(message.getJMSMessageID());
		jmsMessage.setJmsPriority(message.getJMSPriority());
		jmsMessage.setJMSRedelivered(message.getJMSRedelivered());
		if (message.getJMSReplyTo() != null)
			jmsMessage.setJMSReplyTo(message.getJMSReplyTo().toString());
		jmsMessage.setJMSTimestamp(message.getJMSTimestamp());
		jmsMessage.setJMSType(message.getJMSType());
	}

	/**
	 * Writes only the property maps, correlation ID, reply-to and JMSType onto msg; priority,
	 * expiration and the other header fields are not set here.
	 */
	public static void assign(JMSMessage jmsMessage, Session session,
			Message msg, JMSInitialContext initialContext) throws JMSException,
			NamingException {

		// Later calls win for a name present in several maps: "n" as 5L in the long map and 7 in
		// the integer map ends as the Integer 7.
		setProperties(jmsMessage.getLongProperties(), msg);
		setProperties(jmsMessage.getByteProperties(), msg);
		setProperties(jmsMessage.getBooleanProperties(), msg);
		setProperties(jmsMessage.getDoubleProperties(), msg);
		setProperties(jmsMessage.getStringProperties(), msg);
		setProperties(jmsMessage.getIntegerProperties(), msg);
		setProperties(jmsMessage.getFloatProperties(), msg);
		setProperties(jmsMessage.getShortProperties(), msg);

		msg.setJMSCorrelationID(jmsMessage.getJMSCorrelationID());

		// A null or empty reply-to sets no reply destination; otherwise the name is resolved the
		// same way getDestination resolves names.
		if (jmsMessage.getJMSReplyTo() != null
				&& !jmsMessage.getJMSReplyTo().equals("")) {

			Destination destination = null;

			if (initialContext == null) {
				destination = session.createQueue(jmsMessage.getJMSReplyTo());
			} else {
				destination = (Destination) initialContext.lookup(jmsMessage
						.getJMSReplyTo());
			}

			msg.setJMSReplyTo(destination);
		}

		msg.setJMSType(jmsMessage.getJMSType());

	}

	/**
	 * Set the given properties on the message
	 * 
	 * @param longProperties
	 *            Properties Map with the typed properties
	 * @param msg
	 *            The message object
	 * @throws JMSException
	 *             is thrown in the case of error
	 */
	private static void setProperties(Map longProperties, Message msg)
			throws JMSException {

		// setObjectProperty derives the JMS property type from each value's wrapper class, so the
		// map a value sits in does not change how it is written.
		for (Object element : longProperties.entrySet()) {
			Map.Entry property = (Map.Entry) element;
			String propertyName = (String) property.getKey();
			msg.setObjectProperty(propertyName, property.getValue());
		}

	}

	public static void setBody(JMSTextMessage jmsTextMessage, Message msg)
			throws JMSException {
		// A null result, from an unsupported message type or a text message without text, leaves
		// the current body untouched.
		String text = getText(msg);		
		if (text != null) {
			jmsTextMessage.setMessage(text);
		}
	}

	public static String getText(Message msg) throws JMSException {
		String text = null;

		if (msg instanceof TextMessage) {
			TextMessage txtMsg = (TextMessage) msg;
			text = txtMsg.getText();
		} else if (msg instanceof BytesMessage) {
			BytesMessage byteMessage = (BytesMessage) msg;
			// Reads the body from the current read position; the length is narrowed to int and the
			// bytes are decoded with the platform default charset.
			long length = byteMessage.getBodyLength();
			byte[] bytes = new byte[(int) length];
			byteMessage.readBytes(bytes);
			text = new String(bytes);
		}
		return text;
	}

	public static void setBody(JMSBytesMessage jmsBytesMessage, Message msg)
			throws JMSException {
		byte[] bytes = getBytes(msg);
		if (bytes != null) {
			jmsBytesMessage.setByteMessage(bytes);
		}
	}

	public static byte[] getBytes(Message msg) throws JMSException {
		byte[] bytes = null;

		if (msg instanceof BytesMessage) {
			BytesMessage byteMessage = (BytesMessage) msg;
			long length = byteMessage.getBodyLength();
			bytes = new byte[(int) length];
			byteMessage.readBytes(bytes);
		} else if (msg instanceof TextMessage) {
			TextMessage textMessage = (TextMessage) msg;
			String text = textMessage.getText();
			if (text != null) {
				// Encoded with the platform default charset, the same one getText decodes with.
				bytes = text.getBytes();
			}
		}
		return bytes;
	}

}
