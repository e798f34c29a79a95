/*
 * Abstract base for bridge JMS message parameters: stores JMS header values and eight maps of
 * typed user properties that JMSAddOnHelper fills from received messages and writes onto outgoing
 * ones. Subclasses supply the body through getMessage and setMessage, and the default
 * createMessage builds a TextMessage from that body before fillMessage adds properties and
 * headers. Property getters create an empty map on first access, so callers may put into the
 * returned map directly, while setters install the given map itself.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.parameter.JMSMessage;

import java.util.HashMap;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.NamingException;

public abstract class JMSMessageImpl implements JMSMessage {

	/**
	 * Each stays null until its getter creates an empty HashMap or a setter installs a map;
	 * setters keep the caller's map reference, so later changes to that map are seen here.
	 */
	private Map longProperties = null;
	private Map byteProperties = null;
	private Map booleanProperties = null;
	private Map doubleProperties = null;
	private Map stringProperties = null;
	private Map integerProperties = null;
	private Map floatProperties = null;
	private Map shortProperties = null;

	/**
	 * String header fields default to empty strings rather than null; assign treats an empty
	 * reply-to as absent but passes an empty correlation ID on unchanged.
	 */
	private String jmsCorrelationID = "";
	/**
	 * True stands for persistent delivery, matching assignFrom, which sets it from JMS delivery
	 * mode 2.
	 */
	private boolean jmsDeliveryMode = true;
	private String jmsDestination = "";
	private long jmsExpiration = 0;
	private String jmsMessageID = "";
	/**
	 * Stays -1 until assignFrom copies a received priority; assign does not write priority onto
	 * outgoing messages.
	 */
	private int jmsPriority = -1;
	private boolean jmsRedelivered = false;
	private String jmsReplyTo = "";
	private long jmsTimestamp = 0;
	private String jmsType = "";
	/**
	 * Null until set; assignFrom fills it only when the received message has a string correlation
	 * ID.
	 */
	private byte[] jmsCorrelationIdAsBytes;
    
    @Override
	public abstract void setMessage(String message);
    @Override
	public abstract String getMessage();

    @Override
	public Message createMessage(Session session,
			JMSInitialContext initialContext) throws JMSException,
			NamingException {

		// The body comes from the subclass's getMessage; subclasses with other body kinds override
		// this method, as JMSBytesMessageImpl does.
		Message message = session.createTextMessage(getMessage());
		fillMessage(session, message, initialContext);
		return message;
	}

	@Override
	public void setLongProperties(Map longProperties) {
		this.longProperties = longProperties;
	}

	@Override
	public Map getLongProperties() {
		// Created on demand, so this getter never returns null even after a null was set.
		if (longProperties == null)
			longProperties = new HashMap();
		return longProperties;
	}

	@Override
	public void setByteProperties(Map byteProperties) {
		this.byteProperties = byteProperties;
	}

	@Override
	public Map getByteProperties() {
		if (byteProperties == null)
			byteProperties = new HashMap();
		return this.byteProperties;
	}

	@Override
	public Map getBooleanProperties() {
		if (booleanProperties == null)
			booleanProperties = new HashMap();
		return booleanProperties;
	}

	@Override
	public void setBooleanProperties(Map booleanProperties) {
		this.booleanProperties = booleanProperties;
	}

	@Override
	public Map getDoubleProperties() {
		if (doubleProperties == null)
			doubleProperties = new HashMap();
		return doubleProperties;
	}

	@Override
	public void setDoubleProperties(Map doubleProperties) {
		this.doubleProperties = doubleProperties;
	}

	@Override
	public Map getStringProperties() {
		if (stringProperties == null)
			stringProperties = new HashMap();
		return stringProperties;
	}

	@Override
	public void setStringProperties(Map stringProperties) {
		this.stringProperties = stringProperties;
	}

	@Override
	public Map getIntegerProperties() {
		if (integerProperties == null)
			integerProperties = new HashMap();
		return integerProperties;
	}

	@Override
	public void setIntegerProperties(Map integerProperties) {
		this.integerProperties = integerProperties;
	}

	@Override
	public Map getFloatProperties() {
		if (floatProperties == null)
			floatProperties = new HashMap();
		return floatProperties;
	}

	@Override
	public void setFloatProperties(Map floatProperties) {
		this.floatProperties = floatProperties;
	}

	@Override
	public Map getShortProperties() {
		if (shortProperties == null)
			shortProperties = new HashMap();
		return shortProperties;
	}

	@Override
	public void setShortProperties(Map shortProperties) {
		this.shortProperties = shortProperties;
	}

	@Override
	public String getJmsMessageID() {

		return jmsMessageID;
	}

	@Override
	public void setJmsMessageID(String jmsMessageID) {
		this.jmsMessageID = jmsMessageID;

	}

	@Override
	public long getJMSTimestamp() {
		return this.jmsTimestamp;
	}

	@Override
	public void setJMSTimestamp(long JMSTimestamp) {
		this.jmsTimestamp = JMSTimestamp;

	}

	@Override
	public void setJMSCorrelationID(String JMSCorrelationID) {
		this.jmsCorrelationID = JMSCorrelationID;
	}

	@Override
	public String getJMSCorrelationID() {
		return this.jmsCorrelationID;
	}

    @Override
	public void setJMSCorrelationIDAsBytes(byte[] jmsCorrelationIdAsBytes) {
		this.jmsCorrelationIdAsBytes = jmsCorrelationIdAsBytes;
	}

    @Override
	public byte[] getJMSCorrelationIDAsBytes() {	
		return this.jmsCorrelationIdAsBytes;
	}

	@Override
	public String getJMSReplyTo() {
		return jmsReplyTo;
	}

	/**
	 * Stored as a name; assign resolves it to a Destination only when it is neither null nor
	 * empty.
	 */
	@Override
	public void setJMSReplyTo(String JMSReplyTo) {
		this.jmsReplyTo = JMSReplyTo;	
	}

	@Override
	public String getJmsDestination() {
		return jmsDestination;
	}

	@Override
	public void setJmsDestination(String destination) {
		// Plain text of a received destination; assign does not read it when sending.
		jmsDestination = destination;	
	}

	@Override
	public boolean getJMSPersistentDeliveryMode() {
		return this.jmsDeliveryMode;
	}

	@Override
	public void setJMSPersistentDeliveryMode(boolean JMSDeliveryMode) {
		this.jmsDeliveryMode = JMSDeliveryMode;
	}

	@Override
	public boolean getJMSRedelivered() {
		return this.jmsRedelivered;
	}

	@Override
	public void setJMSRedelivered(boolean JMSRedelivered) {
		this.jmsRedelivered = JMSRedelivered;		
	}

	@Override
	public String getJMSType() {
		return this.jmsType;
	}

	@Override
	public void setJMSType(String JMSType) {
		this.jmsType = JMSType;
	}

	@Override
	public long getJmsExpiration() {
		return jmsExpiration;
	}

	@Override
	public void setJmsExpiration(long jmsExpiration) {
		this.jmsExpiration = jmsExpiration;
	}

	@Override
	public int getJmsPriority() {
		return jmsPriority;
	}

	@Override
	public void setJmsPriority(int jmsPriority) {
		this.jmsPriority = jmsPriority;		
	}

	
}
