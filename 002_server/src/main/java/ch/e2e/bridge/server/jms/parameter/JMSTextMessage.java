package ch.e2e.bridge.server.jms.parameter;

/**
 * JMS EmsTextMessage interface.
 */
public interface JMSTextMessage extends JMSMessage
{
}
