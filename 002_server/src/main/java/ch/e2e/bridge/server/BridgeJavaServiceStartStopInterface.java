package ch.e2e.bridge.server;

/**
 * Interface to be implemented, if a java service should be notified of start/stop messages.<br>
 *
 */
public interface BridgeJavaServiceStartStopInterface {

	/**
	 * Notification for start process.
	 */
	void start();
	
	/**
	 * Notification for stop process.
	 */
	void stop();
}
