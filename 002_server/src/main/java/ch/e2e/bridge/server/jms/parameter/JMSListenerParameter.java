package ch.e2e.bridge.server.jms.parameter;

/**
 * JMS listener parameter: the name of the listening JMS connection.
 */
public class JMSListenerParameter
{
	private String name;

	public void setName(String name)
	{
		this.name = name;
	}
}
