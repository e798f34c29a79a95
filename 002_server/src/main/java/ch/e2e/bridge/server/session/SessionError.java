/*
 * Error code constants that this package passes to its logger.
 */
package ch.e2e.bridge.server.session;

public class SessionError {
    static final String NEW_WRAPPER = "0";

    private SessionError() {
    }
}
