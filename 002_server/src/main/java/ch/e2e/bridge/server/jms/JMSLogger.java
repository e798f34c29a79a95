/*
 * Eagerly created singleton logger that all JMS classes share through getInstance.
 */
package ch.e2e.bridge.server.jms;

import ch.e2e.bridge.server.AbstractLogger;

public final class JMSLogger extends AbstractLogger
{
	private static final JMSLogger INSTANCE = new JMSLogger();
	
	public static JMSLogger	getInstance()
	{
		return INSTANCE;
	}

}
