package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.jms.JMSLogger;
import ch.e2e.bridge.server.jms.parameter.JMSMessage;
import ch.e2e.bridge.server.jms.parameter.JMSSendParameter;

import java.util.HashMap;
import java.util.Map;

import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.naming.NamingException;

public class MessageSender {

  private Map<String, MessageProducer> producers;

  private final Session session;

  private final ConnectionAdapter connection;

  public MessageSender(final Session jmsSession, final ConnectionAdapter connection) {
    this.producers = new HashMap<>();
    this.session = jmsSession;
    this.connection = connection;
  }

  /**
   * Create a JMS-Message from a given JMS-Message-Wrapper and send it to a defined destination.
   * 
   * @param input JMSMessage the message wrapper input
   * @param producerParameter JMSSendParameter the send parameters
   * @throws NamingException namingException
   * @throws JMSException jmsException
   */
  public void send(final JMSMessage input, final JMSSendParameter producerParameter) throws NamingException, JMSException {
    JMSLogger.getInstance().debug("3", String.format("Sending message with session %s.", session));
    MessageProducer producer = getMessageProducer(input, producerParameter);
    Message msg = input.createMessage(session, connection.getInitialContext());
    producer.send(msg);
    input.assignHeaderFromMessage(msg);
    producer.close();
  }

  public void close() {
    for (String key : producers.keySet()) {
      MessageProducer producer = producers.get(key);
      
      try {
        producer.close();
      } catch (JMSException ex) {
        JMSLogger.getInstance().debug("20", String.format("MessageSender.close: Could not close MessageProducer to destination '%s'", key));
      }
    }
      
    // Clear the list of producers
    producers.clear();
  }

  /**
   * Try to find the producer stored in the HashMap producer that is matching the input message with it's destination parameter. If not created create a new producer that matches the destination
   * and store it into the producer HashMap and return it.
   * 
   * @param input JMSMessage the input
   * @param producerParameter JMSSendParameter the send parameter
   * @return MessageProducer
   * @throws JMSException jmsException
   * @throws NamingException namingException
   */
  private MessageProducer getMessageProducer(final JMSMessage input, final JMSSendParameter producerParameter) throws JMSException, NamingException {
    String destinationName = producerParameter.getDestinationName();

    // Search for an existing producer satisfying the requirements ...
    MessageProducer producer = producers.get(destinationName);

    // If producer could not be found for this destinationName, create it ...
    if (producer == null) {
      producer = createProducer(destinationName);
    }
  
    try {
      // Initialize the producer using the input message attributes ... could fail if producer is invalid in this JMSSession!
      initializeProducer(producer, input, producerParameter);
    } catch (JMSException ex) {
      // Retry with NEW producer and initialize using the input message attributes ...
      producer = createProducer(destinationName);
      initializeProducer(producer, input, producerParameter);
    }

    return producer;
  }

  /**
   * Initialize Producer with delivery mode and priority from the JMSMessage wrapper and the time to live from the send parameter.
   * 
   * @param producer MessageProducer the producer
   * @param input JMSMessage the input message
   * @param producerParameter JMSSendParameter the send parameter
   * @throws JMSException jmsException
   */
  private void initializeProducer(final MessageProducer producer, final JMSMessage input, final JMSSendParameter producerParameter) throws JMSException {
    // Ensure to sync producer settings with message settings (persistent-flag, priority, timeToLive)
    producer.setDeliveryMode(input.getJMSPersistentDeliveryMode() ? DeliveryMode.PERSISTENT : DeliveryMode.NON_PERSISTENT);
    
    if (input.getJmsPriority() != -1) {
      producer.setPriority(input.getJmsPriority());
    }
    
    if (producerParameter.getTimeToLive() != 0) {
      producer.setTimeToLive(producerParameter.getTimeToLive());
    }
  }

  /**
   * Create a new producer programmed to the given destination and store it into the producer HashMap.
   * 
   * @param destinationName Destination the destination
   * @return MessageProducer the new producer
   * @throws JMSException jmsException
   * @throws NamingException namingException
   */
  private MessageProducer createProducer(final String destinationName) throws JMSException, NamingException {
    Destination destination = JMSAddOnHelper.getDestination(destinationName, session, connection.getInitialContext());
    MessageProducer producer = session.createProducer(destination);
    producers.put(destinationName, producer);

    return producer;
  }

  /**
   * @return a Session
   */
  public Session getSession() {
    return session;
  }

}
