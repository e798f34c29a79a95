/*
 * Wraps a JNDI InitialContext and keeps its environment so lookups can recover from a lost
 * connection. When a lookup throws CommunicationException, the context is rebuilt from the same
 * environment and the lookup is retried once; a second failure propagates to the caller. The
 * String overload also closes the old context and logs a warning first, while the Name overload
 * does neither.
 */
package ch.e2e.bridge.server.jms;

import java.util.Hashtable;

import javax.naming.CommunicationException;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NamingException;

public class JMSInitialContext {
	private InitialContext initialContext;
	private Hashtable<?, ?> environment;

	public JMSInitialContext(Hashtable<?, ?> environment) throws NamingException
	{
		this.environment = environment;
		initialContext = new InitialContext(environment);
	}

	public Object lookup(String name) throws NamingException
	{
		Object result;
		try
		{
			result = initialContext.lookup(name);
		}
		catch (CommunicationException communicationException)
		{
			initialContext.close();
			JMSLogger.getInstance().warning(JMSError.JNDI_COMMUNICATION_ERROR, "JNDI communication lost, trying to reinitialize.");
			initialContext = new InitialContext(environment);
			result = initialContext.lookup(name);
		}
		return result;
	}

	public Object lookup(Name name) throws NamingException
	{
		Object result;
		try
		{
			result = initialContext.lookup(name);
		}
		catch (CommunicationException communicationException)
		{
			initialContext = new InitialContext(environment);
			result = initialContext.lookup(name);
		}
		return result;
	}

	public void close() throws NamingException
	{
		if (initialContext != null)
		{
			initialContext.close();
		}
	}
}
