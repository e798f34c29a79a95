/*
 * Defines the contract for messages that the bridge exchanges over JMS. createMessage and
 * fillMessage build a javax.jms Message from this object's state. assignHeaderFromMessage and
 * assignBodyFromMessage copy a received Message back into this object. That state is held in
 * header fields plus one map per JMS property type.
 */
package ch.e2e.bridge.server.jms.parameter;

import ch.e2e.bridge.server.jms.JMSInitialContext;

import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Session;
import javax.naming.NamingException;

/**
 * JMS Message interface.
 */
public interface JMSMessage
{
	/**
	 * Message type codes 1 to 4; DEFAULT is -1, which lies outside that range.
	 */
	public static final int TYPE_BASE_STRING = 1;
	public static final int TYPE_BASE_BLOB = 2;
	public static final int TYPE_JMS_STRING = 3;
	public static final int TYPE_JMS_BLOB = 4;
	public static final int DEFAULT = -1;

	/**
	 * String property names that setHeaderIfNotNull can store into the string property map.
	 */
	public static final String HEADER_X_SENDER_SERVICE = "xSenderService";
	public static final String HEADER_X_SENDER_HOST = "xSenderHost";
	public static final String HEADER_X_TRANSACTION_ID = "xTransactionId";

	public abstract Message createMessage(Session session, JMSInitialContext initialContext)
			throws JMSException, NamingException;

	public abstract void fillMessage(Session session, Message message, JMSInitialContext initialContext)
			throws JMSException, NamingException;

	public abstract void assignHeaderFromMessage(Message message) throws JMSException;

	public abstract void assignBodyFromMessage(Message message) throws JMSException;

	public void setMessage(String message);

	public String getMessage();

	public void setLongProperties(Map longProperties);

	public Map getLongProperties();

	public void setByteProperties(Map byteProperties);

	public Map getByteProperties();

	public Map getBooleanProperties();

	public void setBooleanProperties(Map p);

	public Map getDoubleProperties();

	public void setDoubleProperties(Map p);

	public Map getStringProperties();

	public void setStringProperties(Map p);

	public Map getIntegerProperties();

	public void setIntegerProperties(Map p);

	public Map getFloatProperties();

	public void setFloatProperties(Map p);

	public Map getShortProperties();

	public void setShortProperties(Map p);

	public String getJmsMessageID();

	public void setJmsMessageID(String id);

	public long getJMSTimestamp();

	public void setJMSTimestamp(long timestamp);

	public void setJMSCorrelationID(String id);

	public String getJMSCorrelationID();

	public void setJMSCorrelationIDAsBytes(byte[] bid);

	public byte[] getJMSCorrelationIDAsBytes();

	public String getJMSReplyTo();

	public void setJMSReplyTo(String destination);

	public String getJmsDestination();

	public void setJmsDestination(String destination);

	public boolean getJMSPersistentDeliveryMode();

	public void setJMSPersistentDeliveryMode(boolean b);

	public boolean getJMSRedelivered();

	public void setJMSRedelivered(boolean b);

	public String getJMSType();

	public void setJMSType(String type);

	public long getJmsExpiration();

	public void setJmsExpiration(long expiration);

	public int getJmsPriority();

	public void setJmsPriority(int priority);

	/**
	 * Writes into the map returned by getStringProperties, so that map must be non-null and accept
	 * put. A null value leaves any existing entry for the name unchanged.
	 */
	default void setHeaderIfNotNull(String name, String value)
	{
		if (value != null)
		{
			getStringProperties().put(name, value);
		}
	}
}
