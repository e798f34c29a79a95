/*
 * Receives JMS messages on one session and reuses one MessageConsumer for each destination and
 * selector pair across calls. Each receive looks up or creates the consumer, waits according to
 * the timeout, and records the message when the connection is non-transacted with client
 * acknowledgement. close() closes every cached consumer and empties both maps.
 */
package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.BridgeException;
import ch.e2e.bridge.server.jms.JMSLogger;

import java.util.HashMap;
import java.util.Map;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.naming.NamingException;

public class MessageReceiver {
  
  private Map<String, MessageConsumer> consumers;
  private Map<String, Message> messages;
  private final Session session;
  private final ConnectionAdapter connection;

  public MessageReceiver(final Session jmsSession, final ConnectionAdapter connection) {
    this.consumers = new HashMap<>();
    this.messages = new HashMap<>();
    this.session = jmsSession;
    this.connection = connection;
  }
  
  public Message receive(final String destinationName, final String selector, final long milliSeconds) throws NamingException, JMSException {
    JMSLogger.getInstance().debug("2", "Receiving message with session " + session + ".");
    MessageConsumer consumer = getMessageConsumer(destinationName, selector);

    Message message;
    // -1 means poll without blocking. Any other value goes to receive(long), where under the JMS
    // API 0 blocks until a message arrives and a positive value waits at most that many
    // milliseconds. A null result is returned as is.
    if (milliSeconds == -1) {
      message = consumer.receiveNoWait();
    } else {
      message = consumer.receive(milliSeconds);
    }

    registerMessage(message, connection);

    return message;
  }

  public void close() {
    for (MessageConsumer consumer : consumers.values()) {
      try {
        consumer.close();
      } catch (JMSException e) {
        // An exception here ends the loop before the clear() calls below are reached.
        throw new BridgeException("Closing JMS message consumer failed", e, "JMS4");
      }
    }

    consumers.clear();
    messages.clear();
  }

  /**
   * Return the consumer defined by destination and selector and store it in the HashMap consumers.
   * 
   * @param destinationName destination
   * @param selector selector
   * @return MessageConsumer
   * @throws JMSException jmsException
   * @throws NamingException namingException
   */
  private MessageConsumer getMessageConsumer(final String destinationName, final String selector) throws JMSException, NamingException {
    // The key is a plain concatenation: destination "orders" with selector "type='A'" gives
    // "orderstype='A'", and a null selector adds the text "null".
    String key = destinationName + selector;
    MessageConsumer consumer = consumers.get(key);

    if (consumer == null) {
      Destination destination = JMSAddOnHelper.getDestination(destinationName, session, connection.getInitialContext());

      consumer = session.createConsumer(destination, selector);
      consumers.put(key, consumer);
    }

    return consumer;
  }
  
  private void registerMessage(final Message message, final ConnectionAdapter connection) throws JMSException {
    if (message != null) {
      // Remember each message received on a non-transacted,
      // client-acknowledged connection, keyed by its message ID.
      if (!connection.isTransacted() && connection.getAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE) {
        messages.put(message.getJMSMessageID(), message);
      }
    }
  }
}
