/*
 * Adds a raw byte-array body, with a getter and setter, to the JMS message contract.
 */
package ch.e2e.bridge.server.jms.parameter;

/**
 * JMS EmsBytesMessage interface. 
 */
public interface JMSBytesMessage extends JMSMessage 
{
	public abstract void setByteMessage(byte[] bytes);
	public abstract byte[] getByteMessage();
}
