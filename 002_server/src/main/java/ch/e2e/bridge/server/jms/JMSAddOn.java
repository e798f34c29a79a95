/*
 * Turns an add-on's additional configuration into one JMS action (send, synchronous receive or
 * asynchronous listener receive) and delegates execute and doStart to it. initialize reads the
 * Action element and builds the action's parameter objects through the parse helpers. Most
 * problems are appended as strings to initializeErrors instead of being thrown. It then configures
 * the connection and session pools of the shared ConnectionAdapterPool singleton and registers the
 * action there. initialize must therefore run before doStart or execute, and doShutDown shuts the
 * shared pool down before the inherited shutdown.
 */
package ch.e2e.bridge.server.jms;

import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.bridge.server.Request;
import ch.e2e.bridge.server.RequestElement;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.jms.impl.ConnectionAdapterPool;
import ch.e2e.bridge.server.jms.impl.IAction;
import ch.e2e.bridge.server.jms.impl.ReceiveMessageAction;
import ch.e2e.bridge.server.jms.impl.ReceiveMessageAsynchronAction;
import ch.e2e.bridge.server.jms.impl.SendMessageAction;
import ch.e2e.bridge.server.jms.parameter.JMSListenerParameter;
import ch.e2e.bridge.server.jms.parameter.JMSMessageType;
import ch.e2e.bridge.server.jms.parameter.JMSReceiveParameter;
import ch.e2e.bridge.server.jms.parameter.JMSSendParameter;
import ch.e2e.bridge.server.jms.parameter.JMSSessionParameter;
import ch.e2e.bridge.server.jms.parameter.JMSWrapperException;
import ch.e2e.bridge.server.session.Session;

import java.util.ArrayList;
import java.util.HashMap;

import javax.jms.JMSException;

public class JMSAddOn extends JavaAddOn
{
	/**
	 * The one action built in initialize; it stays null when the Action element is missing or its
	 * value is unknown or not handled, and execute then throws.
	 */
	private IAction	javaAction;

	public JMSAddOn(String doc_base)
	{
		super(doc_base);
	}

	/**
	 * Errors go into initializeErrors rather than being thrown, so one pass can report several;
	 * only a failing listener construction throws out of this method.
	 */
	@Override
	protected void initialize(String name, Request additionalRequest, ArrayList<String> initializeErrors)
	{
		JMSLogger.getInstance().debug(JMSDebug.INIT,"JMSAddOn." + "initialize " + name);

		RequestElement additionalConfiguration = additionalRequest.getAdditionalConfiguration();

		RequestElement actionElement = additionalConfiguration.getRequestElement("Action");
		if (actionElement == null)
		{
			addRepositoryParseError("missing 'Action' element", initializeErrors);
		}
		else
		{
			String action = actionElement.getValue();
			// Values are compared case-sensitively, so for example "Send" ends in the
			// unknown-action branch.
			if (action.equals("asynchronousReceive"))
				javaAction = parseAsynchronousReceive(additionalConfiguration, name, initializeErrors);
			else if (action.equals("send"))
				javaAction = parseSendAction(additionalConfiguration, initializeErrors);
			else if (action.equals("receive"))
				javaAction = parseReceiveAction(additionalConfiguration, initializeErrors);
			else if (action.equals("commit") || action.equals("rollback") || action.equals("recover")
					|| action.equals("acknowledge") || action.equals("startListener")
					|| action.equals("stopListener"))
			{
				// Names that are recognised but not handled leave javaAction null and only record
				// an error.
				addRepositoryParseError("action " + action + " not yet implemented", initializeErrors);
			}
			else
			{
				addRepositoryParseError("unkown action " + action, initializeErrors);
			}

			// Pool settings are handed to the shared singleton even when no action was built; a
			// missing ConnectionPool or SessionPool element still yields a default PoolConfig (see
			// readPoolConfig).
			PoolConfig connectionPoolConfig = readPoolConfig(additionalConfiguration
					.getRequestElement("ConnectionPool"));
			ConnectionAdapterPool.getInstance().setConnectionPoolConfig(connectionPoolConfig);

			PoolConfig sessionPoolConfig = readPoolConfig(additionalConfiguration.getRequestElement("SessionPool"));
			ConnectionAdapterPool.getInstance().setSessionPoolConfig(sessionPoolConfig);

			// Only an action that was actually built is registered with the shared pool.
			if (javaAction != null)
				ConnectionAdapterPool.getInstance().registerAction(javaAction);
		}
	}

	// Starts the configured action instead of the inherited start behaviour.
	@Override
	public void doStart()
	{
		javaAction.start();
	}

    /**
     * Each of the seven integer attributes is parsed in its own try block, so a missing,
     * non-numeric or out-of-int-range value only leaves that one setting at the PoolConfig
     * default. A null element makes every getAttribute call throw, so the result is a PoolConfig
     * with default values. Example: maxTotal="10" and minIdle="x" set only maxTotal, to 10.
     */
    private PoolConfig readPoolConfig(RequestElement poolConfig)
    {
        PoolConfig result = new PoolConfig();
        try
        {
            result.setMaxTotal(Integer.parseInt(poolConfig.getAttribute("maxTotal")));
        }
        catch (Exception ex)
        {
            // nothing
        }
        try
        {
            result.setMinIdle(Integer.parseInt(poolConfig.getAttribute("minIdle")));
        }
        catch (Exception ex)
        {
            // nothing
        }
        try
        {
            result.setMaxIdle(Integer.parseInt(poolConfig.getAttribute("maxIdle")));
        }
        catch (Exception ex)
        {
            // nothing
        }
        try
        {
            result.setMinEvictableIdleTimeMillis(Integer.parseInt(poolConfig.getAttribute("minEvictableIdleTimeMillis")));
        }
        catch (Exception ex)
        {
            // nothing
        }
        try
        {
            result.setTimeBetweenEvictionRunsMillis(Integer.parseInt(poolConfig.getAttribute("timeBetweenEvictionRunsMillis")));
        }
        catch (Exception ex)
        {
            // nothing
        }
        try
        {
            result.setNumTestsPerEvictionRun(Integer.parseInt(poolConfig.getAttribute("numTestsPerEvictionRun")));
        }
        catch (Exception ex)
        {
            // nothing
        }
        try
        {
            result.setMaxWaitSec(Integer.parseInt(poolConfig.getAttribute("maxWaitSec")));
        }
        catch (Exception ex)
        {
            // nothing
        }
        return result;
    }
	
	 /**
	  * Synchronous receive treats session and destination as optional (mandatory false, automatic
	  * reconnect off). Receive parameters are parsed only when the session part is valid;
	  * otherwise the action gets null for both. A null messageType (missing or invalid
	  * MessageType) still produces an action, with the error recorded in initializeErrors.
	  */
	 private IAction parseReceiveAction(RequestElement additionalConfiguration, ArrayList<String> initializeErrors)
	 {
		 JMSMessageType messageType = parseConnection(additionalConfiguration, initializeErrors);
		 JMSSessionParameter sessionParameter = parseSession(additionalConfiguration, false, false, initializeErrors);
		 JMSReceiveParameter receiveParameter = null;
		 if (sessionParameter != null)
			 receiveParameter = parseReceive(additionalConfiguration, false, initializeErrors);
	     
	     return new ReceiveMessageAction(messageType, sessionParameter, receiveParameter);
	 }
	
    /**
     * Send follows the same pattern as receive: optional session and destination, and send
     * parameters only when the session part is valid.
     */
    private IAction parseSendAction(RequestElement additionalConfiguration, ArrayList<String> initializeErrors)
    {
        JMSMessageType messageType = parseConnection(additionalConfiguration, initializeErrors);
        JMSSessionParameter sessionParameter = parseSession(additionalConfiguration, false, false, initializeErrors);
        JMSSendParameter sendParameter = null;
        if (sessionParameter != null)
            sendParameter = parseSend(additionalConfiguration, false, initializeErrors);
        return new SendMessageAction(messageType, sessionParameter, sendParameter);
    }

	/**
	 * The strict variant: session and destination are mandatory and automatic reconnect defaults
	 * to on. Unlike send and receive, the receive and listener parts are parsed even when the
	 * session part is invalid. A ListenerPool element supplies a separate pool configuration for
	 * the listener.
	 */
	private IAction parseAsynchronousReceive(RequestElement additionalConfiguration, String name, ArrayList<String> initializeErrors)
	{
		JMSMessageType messageType = parseConnection(additionalConfiguration, initializeErrors);
		JMSSessionParameter sessionParameter = parseSession(additionalConfiguration, true, true, initializeErrors);
		JMSReceiveParameter receiveParameter = parseReceive(additionalConfiguration, true, initializeErrors);
		JMSListenerParameter listenerParameter = parseListener(additionalConfiguration, initializeErrors);

        PoolConfig poolConfig = readPoolConfig(additionalConfiguration.getRequestElement("ListenerPool"));

		// A failure while building the listener is rethrown as JMSConnectingListenerException
		// naming the add-on, so it aborts initialize instead of landing in initializeErrors.
		try
		{
			return new ReceiveMessageAsynchronAction(listenerParameter, messageType, sessionParameter,receiveParameter, poolConfig);
		}
		catch (Exception exception)
		{
			throw new JMSConnectingListenerException(String.format("JMSAddOn %s: initializing JMS listener failed",name), exception);
		}
	}

	/**
	 * The destination name comes from JMSDestination@name and timeToLive from
	 * JMSConnection@timeToLive. When mandatory is false a missing JMSDestination is accepted
	 * without an error, but an element without a name is always an error. A parameter object is
	 * returned even after errors.
	 */
	private JMSSendParameter parseSend(RequestElement additionalConfiguration, boolean mandatory, ArrayList<String> initializeErrors)
	{
		JMSSendParameter sendParameter = new JMSSendParameter();

		RequestElement destinationElement = additionalConfiguration.getRequestElement("JMSDestination");

		if (mandatory && destinationElement == null)
			addRepositoryParseError("missing JMSDestination element", initializeErrors);
		else if (destinationElement != null)
		{
			String nameString = destinationElement.getAttribute("name");
			if (nameString != null)
				sendParameter.setDestinationName(nameString);
			else
				addRepositoryParseError("element JMSDestination missing name attribute", initializeErrors);
		}

		RequestElement connectionElement = additionalConfiguration.getRequestElement("JMSConnection");
		if (connectionElement != null)
		{
			String timeToLiveString = connectionElement.getAttribute("timeToLive");
			if (timeToLiveString != null)
			{
				try
				{
					// For example "60000" gives 60000, while "1m" records an error and leaves the
					// default in place.
					sendParameter.setTimeToLive(Integer.parseInt(timeToLiveString));
				}
				catch (NumberFormatException exception)
				{
					addRepositoryParseError(String.format("element JMSConnection attribute timeToLive is no number (%s)", timeToLiveString),
							initializeErrors);
				}
			}
		}

		return sendParameter;
	}

	private String parseCallback(RequestElement additionalConfiguration)
	{
		// Read from the root of the additional configuration, not from a child element; the result
		// is null if the attribute is absent.
		return (additionalConfiguration.getAttribute("callback"));
	}

	/**
	 * The listener name is the same JMSConnection@name attribute that createConnectionInfo uses
	 * for the connection name. A missing JMSConnection produces no error here.
	 */
	private JMSListenerParameter parseListener(RequestElement additionalConfiguration,ArrayList<String> initializeErrors)
	{
		JMSListenerParameter listenerParameter = new JMSListenerParameter();

		RequestElement receiveElement = additionalConfiguration.getRequestElement("JMSConnection");
		if (receiveElement != null)
		{
			String listenerName = receiveElement.getAttribute("name");
			if (listenerName == null)
				addRepositoryParseError("missing attribute 'name' from JMSConnection element", initializeErrors);
			else
				listenerParameter.setName(listenerName);
		}

		return listenerParameter;
	}

	/**
	 * Selector and callback are read only when a JMSDestination element exists; without one they
	 * stay unset.
	 */
	private JMSReceiveParameter parseReceive(RequestElement additionalConfiguration, boolean mandatory, ArrayList<String> initializeErrors)
	{
		JMSReceiveParameter receiveParameter = new JMSReceiveParameter();

		RequestElement destinationElement = additionalConfiguration.getRequestElement("JMSDestination");

		if (mandatory && destinationElement == null)
			addRepositoryParseError("missing JMSDestination element", initializeErrors);
		else if (destinationElement != null)
		{
			String queue = destinationElement.getAttribute("name");
			if (queue == null)
				addRepositoryParseError("missing attribute 'queue' from JMSDestination element", initializeErrors);
			else
				receiveParameter.setDestinationName(queue);

			RequestElement connectionElement = additionalConfiguration.getRequestElement("JMSConnection");
			if (connectionElement != null)
				receiveParameter.setSelector(connectionElement.getAttribute("selector"));

			receiveParameter.setCallback(parseCallback(additionalConfiguration));
		}

		return receiveParameter;
	}

	/**
	 * Builds the session from the JMSConnection and JMSContextFactory elements. The result is null
	 * only when createConnectionInfo rejects the factory attributes. A missing JMSConnection with
	 * mandatory true records an error but still returns the object.
	 */
	private JMSSessionParameter parseSession(RequestElement additionalConfiguration,boolean mandatory, boolean defaultAutomaticReconnect,
			ArrayList<String> initializeErrors)
	{
		JMSSessionParameter sessionParameter = new JMSSessionParameter();
		sessionParameter.setAutomaticReconnect(defaultAutomaticReconnect);

		RequestElement connectionElement = additionalConfiguration.getRequestElement("JMSConnection");
		RequestElement jmsContextFactory = additionalConfiguration.getRequestElement("JMSContextFactory");

		boolean validParameter = createConnectionInfo(connectionElement, jmsContextFactory, sessionParameter, initializeErrors, mandatory);

		if (connectionElement != null)
		{
			sessionParameter.setAutomaticReconnect(defaultAutomaticReconnect);
			// Authentication and properties are read only when a JMSConnection element is present.
			parseAuthentication(sessionParameter, connectionElement);
			sessionParameter.setProperties(readProperties(connectionElement));
		}
		else if (mandatory)
		{
			addRepositoryParseError("missing JMSConnection element", initializeErrors);
		}

		return validParameter ? sessionParameter : null;
	}



    /**
     * Collects Properties/Property name/value pairs; a repeated name keeps its last value. Missing
     * attributes become null keys or values, which HashMap allows. Without a Properties element
     * the map is empty.
     */
    private HashMap<String,String> readProperties(RequestElement connectionElement)
    {
        HashMap<String,String> propertyCollection = new HashMap<String,String>();

        RequestElement propertyElements = connectionElement.getRequestElement("Properties");

        if (propertyElements != null)
        {
            ArrayList properties = propertyElements.getRequestElements("Property");

            if (properties != null)
            {
                for (Object propertyObject : properties)
                {
                    RequestElement property = (RequestElement)propertyObject;
                    String propertyName = property.getAttribute("name");
                    String propertyValue = property.getAttribute("value");
                    propertyCollection.put(propertyName, propertyValue);
                }
            }
        }
        return propertyCollection;
    }
	
	/**
	 * Fills the ConnectionInfo held by sessionParameter in place, treating absent factory
	 * attributes as empty strings. In mandatory mode at least one of the three must be set, and
	 * initialContextFactory and connectionFactoryName must appear together; a violation returns
	 * false. Example: initialContextFactory="a" without connectionFactoryName records an error and
	 * returns false. Without JMSContextFactory the result is true.
	 */
	private boolean createConnectionInfo(RequestElement connectionElement,RequestElement jmsContextFactory, JMSSessionParameter sessionParameter,ArrayList<String> initializeErrors, boolean mandatory)
	{
		boolean validParameter = true;
		ConnectionInfo connectionInfo = sessionParameter.getConnectionInfo();
		if (connectionElement != null)
		{
			String nameString = connectionElement.getAttribute("name");
			if (nameString != null)
			{
				connectionInfo.setName(nameString);
			}

			String acknowledgeModeString = connectionElement.getAttribute("acknowledgeMode");
			if (acknowledgeModeString != null)
			{
				connectionInfo.setMode(acknowledgeModeString);
			}
		}

		if (jmsContextFactory != null)
		{
			String contextFactory = jmsContextFactory.getAttribute("initialContextFactory") == null ? "": jmsContextFactory.getAttribute("initialContextFactory");
			String factoryName = jmsContextFactory.getAttribute("connectionFactoryName") == null ? "": jmsContextFactory.getAttribute("connectionFactoryName");
			String className = jmsContextFactory.getAttribute("connectionFactoryClassName") == null ? "": jmsContextFactory.getAttribute("connectionFactoryClassName");

			if (mandatory && contextFactory.length() == 0 && factoryName.length() == 0 && className.length() == 0)
			{
				addRepositoryParseError("missing attribute 'connectionFactoryClassName' from JMSContextFactory element",initializeErrors);
				validParameter = false;
			}
			else if (mandatory && contextFactory.length() > 0 && factoryName.length() == 0)
			{
				addRepositoryParseError("missing attribute 'connectionFactoryName' from JMSContextFactory element",initializeErrors);
				validParameter = false;
			}
			else if (mandatory && contextFactory.length() == 0 && factoryName.length() > 0)
			{
				addRepositoryParseError("missing attribute 'initialContextFactory' from JMSContextFactory element",initializeErrors);
				validParameter = false;
			}
			else if (mandatory && contextFactory.length() <= 0 && className.length() <= 0)
			{
				connectionInfo.setConnectionFactoryClassname(className);
			}
			else
			{
				connectionInfo.setInitialContextFactory(contextFactory);
				connectionInfo.setConnectionFactoryName(factoryName);
				connectionInfo.setConnectionFactoryClassname(className);
				if (connectionElement != null)
				{
					// Host, port, protocol and path are copied only on this accepted path, and
					// only when JMSConnection is present.
					connectionInfo.setHost(connectionElement.getAttribute("host"));
					try
					{
						connectionInfo.setPort(Integer.parseInt(connectionElement.getAttribute("port")));
					}
					catch (Throwable throwable)
					{
						// A missing or non-numeric port stores -1.
						connectionInfo.setPort(-1);
					}
					connectionInfo.setProtocol(connectionElement.getAttribute("protocol"));
					connectionInfo.setPath(connectionElement.getAttribute("path"));
				}
			}

			// The dump is logged whenever JMSContextFactory exists, including for rejected
			// configurations.
			JMSLogger.getInstance().debug(JMSError.JMS_DEBUG_INFO, connectionInfo.dumpInfo());
		}

		return validParameter;
	}



	private void parseAuthentication(JMSSessionParameter sessionParameter, RequestElement connectionElement)
	{
		// User and password are copied as given; absent attributes are passed on as null.
		RequestElement authenticationElement = connectionElement.getRequestElement("Authentication");
		if (authenticationElement != null)
		{
			sessionParameter.getConnectionInfo().setUser(authenticationElement.getAttribute("user"));
			sessionParameter.getConnectionInfo().setPassword(authenticationElement.getAttribute("password"));
		}
	}

	/**
	 * Reads only the text of the MessageType element. It returns null, after recording an error,
	 * when the element is missing or JMSMessageType.isValidMessageType rejects the value.
	 */
	private JMSMessageType parseConnection(RequestElement additionalConfiguration, ArrayList<String> initializeErrors)
	{
		JMSMessageType messageType = new JMSMessageType();
		boolean validParameter;

		RequestElement messageTypeElement = additionalConfiguration.getRequestElement("MessageType");
		if (messageTypeElement == null)
		{
			validParameter = false;
			addRepositoryParseError("missing element 'MessageType'", initializeErrors);
		}
		else
		{
			String messageTypeString = messageTypeElement.getValue();
			if (JMSMessageType.isValidMessageType(messageTypeString))
			{
				validParameter = true;
				messageType.setMessageType(messageTypeString);
			}
			else
			{
				validParameter = false;
				addRepositoryParseError(String.format("incorrect value '%s' of element 'MessageType'", messageTypeString), initializeErrors);
			}
		}

		return validParameter ? messageType : null;
	}

	/**
	 * The single place through which every configuration error in this class is recorded.
	 */
	private void addRepositoryParseError(String message, ArrayList<String> initializeErrors)
	{
		initializeErrors.add(message);
	}

	/**
	 * Executes the configured JMS action.
	 * 
	 * @param inputItem
	 *            Contains the input data.
	 * @param outputItem
	 *            Receives the output data.
	 * @param session
	 *            The session the current AddOn action belongs to.
	 * 
	 * @return The result of the configured action.
	 * @throws Exception
	 *             if no action is configured or the action fails
	 */
	@Override
	public boolean execute(RecordItem inputItem, RecordItem outputItem,
			Session session) throws Exception
	{
		JMSLogger.getInstance().debug(JMSDebug.EXECUTE, String.format("executing %s in session %s", this.getName(), session.getSessionId()));
		// A null action means initialize rejected or did not handle the Action value.
		if (javaAction == null)
		{
			throw new JMSWrapperException("not implemented");
		}

		boolean result = javaAction.execute(inputItem, outputItem, session);

		return result;
	}
	
	@Override
	protected void doShutDown()
	{
		// Shutdown failures are logged so that super.doShutDown still runs.
		try
		{
			ConnectionAdapterPool.getInstance().shutdown();
		}
		catch (Exception e)
		{
			JMSLogger.getInstance().error(JMSDebug.SHUTDOWN, e);
		}
		
        super.doShutDown();
	}

	/**
	 * JMSWrapperException is not logged at all. A JMSException is logged with its linked
	 * exception's message when it has one, and any other throwable is logged as is, all at debug
	 * level.
	 */
	@Override
	protected void printStackTrace(Throwable t, String code) {
		if (!(t instanceof JMSWrapperException)) {
			if (t instanceof JMSException) {
				JMSException jmsException = (JMSException)t;
				Exception linkedException = jmsException.getLinkedException();
				if (linkedException == null) {
					JMSLogger.getInstance().debug(code, "JMSException has no linked exception.", t);
				} else {
					JMSLogger.getInstance().debug(code, "JMSException linked exception: " + ((JMSException)t).getLinkedException().getMessage(), t);
				}
			} else {
				JMSLogger.getInstance().debug(code, t);
			}
		}
	}
}
