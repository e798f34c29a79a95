/*
 * Codes for error, warning and debug log entries; most are "JMS" followed by a number, so
 * INVALID_REPOSITORY is "JMS2". JMS_DEBUG_INFO tags the connection info dump that JMSAddOn logs
 * while parsing the context factory.
 */
package ch.e2e.bridge.server.jms;

public class JMSError
{
	private static final String	PREFIX = "JMS";
	
	public static final String	INVALID_REPOSITORY = PREFIX + "2";	
	public static final String	CLOSE_CONNECTION = PREFIX + "3";	
	public static final String	CLOSE_CONSUMER = PREFIX + "4";	
	public static final String	CLOSE_PRODUCER = PREFIX + "5";	
	public static final String	CLOSE_SESSION = PREFIX + "6";	
	
	public static final String	COMMITTING_SESSION = PREFIX + "7";	
	public static final String	ROLLBACK_SESSION = PREFIX + "8";	
	public static final String	LOST_CONNECTION = PREFIX + "9";	
	public static final String	STOP_CONNECTION = PREFIX + "10";	
	public static final String	CLEAR_CONNECTION_POOL = PREFIX + "11";	
	public static final String	RETURN_SESSION = PREFIX + "12";	

	public static final String	JNDI_COMMUNICATION_ERROR = "13";	
	public static final String	JMS_DEBUG_INFO = PREFIX + "14";	

	public static final String	OUT_OF_MEMORY = PREFIX + "15";	

}
