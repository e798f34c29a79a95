/*
 * Exception type carrying only a message, passed to BridgeException.
 */
package ch.e2e.bridge.server;

public class BridgeRepositoryException extends BridgeException {

    	public BridgeRepositoryException(String message){
	    super(message);
        }
	
}
