/*
 * Debug codes passed as the first argument to JMSLogger.debug to tag where a message comes from,
 * for example INIT in initialize, EXECUTE in execute and SHUTDOWN in doShutDown. Each is a
 * distinct number string from 1 to 21, and the private constructor keeps the class a pure constant
 * holder.
 */
package ch.e2e.bridge.server.jms;

public class JMSDebug
{
	private JMSDebug()	{
		
	}
	
	public static final String INIT = "1";
	public static final String RECEIVE_MESSAGE = "2";
	public static final String SEND_MESSAGE = "3";
	public static final String COMMIT = "4";
	public static final String ROLLBACK = "5";
	public static final String LISTENER_REMOVED = "6";
	public static final String CALLBACK_FAILED = "7";
	public static final String TRY_RECONNECT = "8";
	public static final String RECONNECTED = "9";
	public static final String RECONNECT_FAILED = "10";
	public static final String CREATE_SESSION = "11";
	public static final String CLOSE_SESSION = "12";
	public static final String CREATE_CONNECTION = "13";
	public static final String CLOSE_CONNECTION = "14";
	public static final String CONNECTION_ADAPTER_POOL = "15";
	public static final String INITIALIZE_SESSION_POOL = "16";
	public static final String EXECUTE = "17";
	public static final String JMS_CONNECTION_POOL = "18";
	public static final String JMS_CONNECTION_ADAPTER_FACTORY = "19";
	public static final String CLOSE_PRODUCER = "20";
	public static final String SHUTDOWN = "21";
}
