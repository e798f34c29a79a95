/*
 * Callbacks that a registered object gets when its session commits or rolls back, with the session
 * id.
 */
package ch.e2e.bridge.server.session;

public interface SessionObject {
    void commit(String sessionId);
    void rollback(String sessionId);
}
