/*
 * Exposes the headers and typed property maps of a JMS message as slots of a backing record, and
 * serves as the shared base for concrete message wrappers such as the text-message one. Slots 0 to
 * 7 hold one array per property type (long, byte, boolean, double, string, integer, float, short),
 * each entry wrapped by a matching map-entry class, and slots 8 to 18 hold the standard headers,
 * so subclasses place their own fields after slot 18. fill copies a domain JMSMessage into the
 * record through the setters, and toObject copies the record back out into a JMSMessage the caller
 * supplies.
 */
package ch.e2e.bridge.server.jms.wrapper;

import ch.e2e.bridge.server.Wrapper;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.jms.JMSInitialContext;
import ch.e2e.bridge.server.jms.parameter.JMSMessage;
import ch.e2e.bridge.server.session.Session;

import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.naming.NamingException;

/**
 * Base wrapper for JMS messages.
 */
abstract public class JMSMessageWrapper
   extends Wrapper
   implements JMSMessage {

  public JMSMessageWrapper(Session session) {
    super(session);
  }

  public JMSMessageWrapper(RecordItem item, Session session) {
    super(item, session);
  }

  /**
   * The base version returns null, so only subclasses that override it, such as the text-message
   * wrapper, produce a real javax.jms Message.
   */
  public Message createMessage(javax.jms.Session session, JMSInitialContext initialContext)
     throws JMSException, NamingException {
    return null;
  }

  /**
   * A null argument leaves the record untouched; otherwise the argument must implement JMSMessage
   * or the cast throws. Each value goes through its matching setter, so the setters' null-skipping
   * rules apply here too.
   */
  public void fill(Object object) {
    if (object != null) {
      JMSMessage obj = (JMSMessage) object;
      setLongProperties(obj.getLongProperties());
      setByteProperties(obj.getByteProperties());
      setBooleanProperties(obj.getBooleanProperties());
      setDoubleProperties(obj.getDoubleProperties());
      setStringProperties(obj.getStringProperties());
      setIntegerProperties(obj.getIntegerProperties());
      setFloatProperties(obj.getFloatProperties());
      setShortProperties(obj.getShortProperties());
      setJMSCorrelationID(obj.getJMSCorrelationID());
      setJMSCorrelationIDAsBytes(obj.getJMSCorrelationIDAsBytes());
      setJMSPersistentDeliveryMode(obj.getJMSPersistentDeliveryMode());
      setJmsDestination(obj.getJmsDestination());
      setJmsExpiration(obj.getJmsExpiration());
      setJmsMessageID(obj.getJmsMessageID());
      setJmsPriority(obj.getJmsPriority());
      setJMSRedelivered(obj.getJMSRedelivered());
      setJMSReplyTo(obj.getJMSReplyTo());
      setJMSTimestamp(obj.getJMSTimestamp());
      setJMSType(obj.getJMSType());
    }
  }

  /**
   * Mirror of fill: reads each slot through the getters and pushes it into result, which must not
   * be null; subclasses call this after setting their own body field.
   */
  public void toObject(JMSMessage result) {
    result.setLongProperties(getLongProperties());
    result.setByteProperties(getByteProperties());
    result.setBooleanProperties(getBooleanProperties());
    result.setDoubleProperties(getDoubleProperties());
    result.setStringProperties(getStringProperties());
    result.setIntegerProperties(getIntegerProperties());
    result.setFloatProperties(getFloatProperties());
    result.setShortProperties(getShortProperties());
    result.setJMSCorrelationID(getJMSCorrelationID());
    result.setJMSCorrelationIDAsBytes(getJMSCorrelationIDAsBytes());
    result.setJMSPersistentDeliveryMode(getJMSPersistentDeliveryMode());
    result.setJmsDestination(getJmsDestination());
    result.setJmsExpiration(getJmsExpiration());
    result.setJmsMessageID(getJmsMessageID());
    result.setJmsPriority(getJmsPriority());
    result.setJMSRedelivered(getJMSRedelivered());
    result.setJMSReplyTo(getJMSReplyTo());
    result.setJMSTimestamp(getJMSTimestamp());
    result.setJMSType(getJMSType());
  }

  /**
   * Cache of the long property map. It stays null until the first read or write, and once it is
   * set, later reads return it without consulting the record again.
   */
  private Map longProperties;

  /**
   * Builds the map on the first call from the array in slot 0, creating an empty array there if
   * none exists, with LongMap wrapping each entry.
   */
  public Map getLongProperties() {
    if (longProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(0);
      longProperties = (Map) item.fillArrayClass(Map.class, LongMap.class);
    }
    return longProperties;
  }

  /**
   * Updates the cache and the record together so both stay in step; the same pattern repeats for
   * the seven other typed maps in slots 1 to 7. Passing null clears the cache, so the next read
   * rebuilds the map from the record.
   */
  public void setLongProperties(Map longProperties) {
    this.longProperties = longProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(0);
    item.setValues(longProperties, LongMap.class);
  }

  private Map byteProperties;

  public Map getByteProperties() {
    if (byteProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(1);
      byteProperties = (Map) item.fillArrayClass(Map.class, ByteMap.class);
    }
    return byteProperties;
  }

  public void setByteProperties(Map byteProperties) {
    this.byteProperties = byteProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(1);
    item.setValues(byteProperties, ByteMap.class);
  }

  private Map booleanProperties;

  public Map getBooleanProperties() {
    if (booleanProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(2);
      booleanProperties = (Map) item.fillArrayClass(Map.class, BooleanMap.class);
    }
    return booleanProperties;
  }

  public void setBooleanProperties(Map booleanProperties) {
    this.booleanProperties = booleanProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(2);
    item.setValues(booleanProperties, BooleanMap.class);
  }

  private Map doubleProperties;

  public Map getDoubleProperties() {
    if (doubleProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(3);
      doubleProperties = (Map) item.fillArrayClass(Map.class, DoubleMap.class);
    }
    return doubleProperties;
  }

  public void setDoubleProperties(Map doubleProperties) {
    this.doubleProperties = doubleProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(3);
    item.setValues(doubleProperties, DoubleMap.class);
  }

  private Map stringProperties;

  public Map getStringProperties() {
    if (stringProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(4);
      stringProperties = (Map) item.fillArrayClass(Map.class, StringMap.class);
    }
    return stringProperties;
  }

  public void setStringProperties(Map stringProperties) {
    this.stringProperties = stringProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(4);
    item.setValues(stringProperties, StringMap.class);
  }

  private Map integerProperties;

  public Map getIntegerProperties() {
    if (integerProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(5);
      integerProperties = (Map) item.fillArrayClass(Map.class, IntegerMap.class);
    }
    return integerProperties;
  }

  public void setIntegerProperties(Map integerProperties) {
    this.integerProperties = integerProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(5);
    item.setValues(integerProperties, IntegerMap.class);
  }

  private Map floatProperties;

  public Map getFloatProperties() {
    if (floatProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(6);
      floatProperties = (Map) item.fillArrayClass(Map.class, FloatMap.class);
    }
    return floatProperties;
  }

  public void setFloatProperties(Map floatProperties) {
    this.floatProperties = floatProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(6);
    item.setValues(floatProperties, FloatMap.class);
  }

  private Map shortProperties;

  public Map getShortProperties() {
    if (shortProperties == null) {
      ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(7);
      shortProperties = (Map) item.fillArrayClass(Map.class, ShortMap.class);
    }
    return shortProperties;
  }

  public void setShortProperties(Map shortProperties) {
    this.shortProperties = shortProperties;
    ArrayItem item = getRecordItem().getArrayItemCreateIfNotExists(7);
    item.setValues(shortProperties, ShortMap.class);
  }

  /**
   * String headers return null when their slot has no string item, so an unset header reads as
   * null rather than as some default text.
   */
  public String getJMSCorrelationID() {
    StringItem item = getRecordItem().getStringItem(8);
    return item == null ? null : item.getValueAsString();
  }

  /**
   * A null ID is skipped rather than written, so it cannot replace a value already in slot 8. The
   * type and byte-ID setters follow the same rule, while destination, message ID and reply-to pass
   * null straight to setValue.
   */
  public void setJMSCorrelationID(String correlationID) {
    if (correlationID != null) {
      setValue(8, correlationID);
    }
  }

  public boolean getJMSPersistentDeliveryMode() {
    return booleanValue(9);
  }

  public void setJMSPersistentDeliveryMode(boolean deliveryMode) {
    setValue(9, deliveryMode);
  }

  public String getJmsDestination() {
    StringItem item = getRecordItem().getStringItem(10);
    return item == null ? null : item.getValueAsString();
  }

  public void setJmsDestination(String destination) {
    setValue(10, destination);
  }

  /**
   * Primitive headers are read through the inherited longValue, intValue and booleanValue helpers,
   * so the value reported for an unset slot is whatever those helpers return.
   */
  public long getJmsExpiration() {
    return longValue(11);
  }

  public void setJmsExpiration(long expiration) {
    setValue(11, expiration);
  }

  public String getJmsMessageID() {
    StringItem item = getRecordItem().getStringItem(12);
    return item == null ? null : item.getValueAsString();
  }

  public void setJmsMessageID(String messageID) {
    setValue(12, messageID);
  }

  public int getJmsPriority() {
    return intValue(13);
  }

  public void setJmsPriority(int priority) {
    setValue(13, priority);
  }

  public boolean getJMSRedelivered() {
    return booleanValue(14);
  }

  public void setJMSRedelivered(boolean redelivered) {
    setValue(14, redelivered);
  }

  public String getJMSReplyTo() {
    StringItem item = getRecordItem().getStringItem(15);
    return item == null ? null : item.getValueAsString();
  }

  public void setJMSReplyTo(String replyTo) {
    setValue(15, replyTo);
  }

  public long getJMSTimestamp() {
    return longValue(16);
  }

  public void setJMSTimestamp(long timestamp) {
    setValue(16, timestamp);
  }

  public String getJMSType() {
    StringItem item = getRecordItem().getStringItem(17);
    return item == null ? null : item.getValueAsString();
  }

  public void setJMSType(String type) {
    if (type != null) {
      setValue(17, type);
    }
  }

  /**
   * Slot 18 stores the correlation ID as raw bytes, separate from the string form in slot 8, so
   * neither setter updates the other form.
   */
  public void setJMSCorrelationIDAsBytes(byte[] correlationIDAsBytes) {
    if (correlationIDAsBytes != null) {
      setValue(18, correlationIDAsBytes);
    }
  }

  /**
   * Returns null when slot 18 holds no blob item.
   */
  public byte[] getJMSCorrelationIDAsBytes() {
    BlobItem item = getRecordItem().getBlobItem(18);
    return item == null ? null : item.byteValues();
  }
}
