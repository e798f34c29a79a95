/*
 * Receives one JMS message synchronously and adds it to the output record as an item. execute
 * resolves the receive parameters, then calls receiveMessage. receiveMessage borrows a pooled
 * connection only long enough to look up the receiver for the current bridge session, then waits
 * on that receiver for a message. If no message comes back, execute throws instead of returning.
 * Otherwise createResultItem converts the message into an item shaped by the message type code,
 * and receiveDescription builds the exit log text from message properties.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.Logger;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.Item;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.parameter.JMSMessage;
import ch.e2e.bridge.server.jms.parameter.JMSMessageType;
import ch.e2e.bridge.server.jms.parameter.JMSReceiveParameter;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.jms.parameter.JMSWrapperException;
import ch.e2e.bridge.server.jms.wrapper.JMSBytesMessageWrapper;
import ch.e2e.bridge.server.jms.wrapper.JMSReceiveParameterWrapper;
import ch.e2e.bridge.server.jms.wrapper.JMSTextMessageWrapper;
import ch.e2e.bridge.server.session.Session;

import java.io.UnsupportedEncodingException;

import javax.jms.JMSException;
import javax.jms.Message;

public class ReceiveMessageAction extends BaseSynchronAction {
  
  /**
   * When null, each execute builds a new parameter object from the input; otherwise this one
   * instance is reused and merged with each call's input.
   */
  private JMSReceiveParameter receiveParameter = null;

  /**
   * Constructor.
   * 
   * @param messageType the message type
   * @param sessionParameter The session parameter
   * @param receiveParameter The receive parameter
   */
  public ReceiveMessageAction(final JMSMessageType messageType, final JMSSessionParameter sessionParameter, final JMSReceiveParameter receiveParameter) {
    super(messageType, sessionParameter);
    this.receiveParameter = receiveParameter;
  }

  @Override
  protected boolean execute(final RecordItem inputItem, final RecordItem outputItem, final JMSSessionParameter sessionParameter) throws Exception {

    JMSReceiveParameter localReceiveParameter;
    
    sessionParameter.getSession().logEnter(Logger.TL_IOEXTERNAL, true, "JAVA", "ReceiveMessageAction.execute", sessionParameter.getConnectionInfo().getURL());

    if (receiveParameter == null) {
      // Item 1 of the input record carries the receive parameters.
      localReceiveParameter = (JMSReceiveParameter) sessionParameter.getSession().createObject((RecordItem) inputItem.getItem(1), JMSReceiveParameterWrapper.class);
    } else {
      localReceiveParameter = receiveParameter;
      localReceiveParameter.merge((RecordItem) inputItem.getItem(1));
    }

    Message resultMessage = null;

    resultMessage = receiveMessage(localReceiveParameter, sessionParameter);
    
    // receiveMessage yields null both when the session has no receiver and when the receiver
    // itself returns nothing, so both cases end here as an error.
    if (resultMessage == null) {  
      throw new JMSWrapperException("No message received");
    }

    JMSLogger.getInstance().debug("2", "JMS message received" + resultMessage.toString());

    Item resultItem = createResultItem(sessionParameter.getSession(), resultMessage, getMessageType());
    outputItem.addItem(resultItem);

    sessionParameter.getSession().logExit(Logger.TL_IOEXTERNAL, true, "JAVA", receiveDescription(resultMessage), sessionParameter.getConnectionInfo().getURL(), resultMessage.getJMSMessageID());
      
    return true;
  }

  /**
   * Builds the pipe-separated exit text, using "-" for any missing or empty value; with only a
   * correlation id "c1" set, the result is "ReceiveMessageAction.execute|-|-|-|c1".
   */
  private String receiveDescription(Message message) throws JMSException {
    String transactionId = message.getStringProperty("xTransactionId");
    String senderHost = message.getStringProperty("xSenderHost");
    String senderService = message.getStringProperty("xSenderService");
    String correlationId = message.getJMSCorrelationID();
    
    return String.format("ReceiveMessageAction.execute|%s|%s|%s|%s", toDescriptionPart(transactionId), toDescriptionPart(senderHost), toDescriptionPart(senderService), toDescriptionPart(correlationId));
  }

  private static String toDescriptionPart(String text) {
    return text == null || text.isEmpty() ? "-" : text;
  }

  public Message receiveMessage(final JMSReceiveParameter input, final JMSSessionParameter sessionParameter) throws Exception {
    String destinationName = input.getDestinationName();
    MessageReceiver receiver = null;
    ConnectionAdapter connection;

    // The connection goes back to the pool in the finally right after the receiver lookup, so the
    // receive wait below runs without holding the borrowed connection.
    connection = borrowConnection(sessionParameter);
    try {
      receiver = connection.getReceiver(sessionParameter.getSession().getSessionId());
    } finally {
      returnConnection(sessionParameter, connection);
    }

    Message result = null;

    if (receiver != null) {
      // The I/O dump entry records the parameters' text with an empty body, since nothing has been
      // received yet.
      sessionParameter.getSession().dumpIOEntry(sessionParameter.getConnectionInfo().getURL(), input.toString(), new byte[0]);

      try {
        // On a JMSException, the catch removes this session's JMS session from the connection
        // before rethrowing, so the error still reaches execute.
        result = receiver.receive(destinationName, input.getSelector(), input.getMillisecondsToWait());
      } catch (JMSException e) {
        // Remove the JMS session from the connection if an error happened
        connection.removeJMSSession(sessionParameter.getSession().getSessionId());
        throw e;
      } finally {
        // Runs on success and on failure; a null result, including after an exception, is dumped
        // as an empty byte array.
        sessionParameter.getSession().dumpIOExit(result == null ? new byte[0] : result.toString().getBytes());
      }

      JMSLogger.getInstance().debug("2", "JMS message received: " + result);
    }

    return result;
  }

  /**
   * TYPE_JMS_STRING and TYPE_JMS_BLOB produce record items holding both header and body.
   * TYPE_BASE_STRING and TYPE_BASE_BLOB produce a plain string or blob item with only the body.
   * Any other type code returns null.
   */
  public static Item createResultItem(Session session, final Message resultMessage, final int messageType) throws JMSException, UnsupportedEncodingException {
    Item resultItem = null;
    if (messageType == JMSMessage.TYPE_JMS_STRING) {
      JMSTextMessageWrapper jmsTextMessageWrapper = new JMSTextMessageWrapper(session);
      jmsTextMessageWrapper.assignHeaderFromMessage(resultMessage);
      jmsTextMessageWrapper.assignBodyFromMessage(resultMessage);
      resultItem = jmsTextMessageWrapper.getRecordItem();
    } else if (messageType == JMSMessage.TYPE_BASE_STRING) {
      StringItem resultStringItem = ItemFactory.createStringItem(session);
      resultStringItem.setValueFromString(JMSAddOnHelper.getText(resultMessage));
      resultItem = resultStringItem;
    } else if (messageType == JMSMessage.TYPE_JMS_BLOB) {
      JMSBytesMessageWrapper jmsBytesMessageWrapper = new JMSBytesMessageWrapper(session);
      jmsBytesMessageWrapper.assignHeaderFromMessage(resultMessage);
      jmsBytesMessageWrapper.assignBodyFromMessage(resultMessage);
      resultItem = jmsBytesMessageWrapper.getRecordItem();
    } else if (messageType == JMSMessage.TYPE_BASE_BLOB) {
      BlobItem resultBlobItem = ItemFactory.createBlobItem(session);
      resultBlobItem.setValueFromByteArray(JMSAddOnHelper.getBytes(resultMessage));
      resultItem = resultBlobItem;
    }

    return resultItem;
  }
}
