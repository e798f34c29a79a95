/*
 * Captures request metadata from an incoming JMS message once, when the object is built. The
 * transaction id, sender host and sender service come from string properties, and the correlation
 * id is the message's JMS message ID. The values are then fixed and served through the RequestInfo
 * getters, so later changes to the message are not seen.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.RequestInfo;

import javax.jms.JMSException;
import javax.jms.Message;

public class JMSRequestInfo implements RequestInfo {

  public static JMSRequestInfo from(Message msg) {
    return new JMSRequestInfo(msg);
  }
  
  private final String transactionId;
  private final String correlationId;
  private final String senderHost;
  private final String senderService;

  /**
   * A JMSException on any single read yields null for that field rather than failing construction,
   * and a property the message lacks also comes back as null.
   */
  private JMSRequestInfo(Message msg) {
    this.transactionId  = getStringProperty("xTransactionId", msg);
    this.correlationId  = get(msg::getJMSMessageID);
    this.senderHost     = getStringProperty("xSenderHost", msg);
    this.senderService  = getStringProperty("xSenderService", msg);
  }
  
  @Override
  public String getTransactionId() {
    return transactionId;
  }

  @Override
  public String getCorrelationId() {
    return correlationId;
  }

  @Override
  public String getSenderHost() {
    return senderHost;
  }

  @Override
  public String getSenderService() {
    return senderService;
  }
  
  // Private Methods
  
  private String getStringProperty(String name, Message msg) {
    try {
      return msg.getStringProperty(name);
    } catch (JMSException e) {
      return null;
    }
  }

  private String get(Getter getter) {
    try {
      return getter.get();
    } catch (JMSException e) {
      // Ignore
    }
    return null;
  }

  @FunctionalInterface
  private static interface Getter {
    public String get() throws JMSException;
  }
}
