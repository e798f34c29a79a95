/*
 * Read-only accessors for a request's sender, transaction and correlation identifiers.
 */
package ch.e2e.bridge.server;

public interface RequestInfo {
	
	String getSenderHost();
	String getSenderService();
	String getTransactionId();
	String getCorrelationId();

}
