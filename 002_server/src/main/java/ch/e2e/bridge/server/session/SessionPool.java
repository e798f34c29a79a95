/*
 * Process-wide, thread-safe registry of sessions keyed by id string. createSession registers a
 * session under a random UUID, and getSession(long) creates one on demand under the decimal
 * handle. Commit and rollback remove the session before acting on it, so each session is finished
 * at most once, and a later getSession with the same handle starts a new empty session.
 */
package ch.e2e.bridge.server.session;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public enum SessionPool {
    INSTANCE;

    private final ConcurrentMap<String, Session> sessionMap = new ConcurrentHashMap<>();

    public static SessionPool getInstance() {
        return INSTANCE;
    }

    public Session createSession() {
        final String sessionId = createSessionId();
        final Session session = new Session(sessionId);
        // A clash of random UUIDs throws instead of overwriting the registered session.
        if(sessionMap.putIfAbsent(sessionId, session) != null)
            throw new IllegalStateException("Duplicate session id "+sessionId);
        return session;
    }

    public Session getSession(long nativeSession) {
        final String key = Long.toString(nativeSession);
        Session session = sessionMap.get(key);
        // Two threads may both build a session here; putIfAbsent keeps the first one, so both
        // callers get the stored one and the other is dropped.
        if (session == null) {
            Session newSession = new Session(nativeSession);
            session = sessionMap.putIfAbsent(key, newSession);
            if (session == null) {
                session = newSession;
            }
        }
        return session;
    }

    public void rollbackSession(String sessionId) {
        // Removing first means only one concurrent caller gets the session; an unknown id does
        // nothing.
        Session session = sessionMap.remove(sessionId);
        if(session != null)
            session.rollback();
    }

    public void commitSession(String sessionId) {
        Session session = sessionMap.remove(sessionId);
        if(session != null)
            session.commit();
    }

    public void rollbackSession(long nativeSession) {
        this.rollbackSession(Long.toString(nativeSession));
    }

    public void commitSession(long nativeSession) {
        this.commitSession(Long.toString(nativeSession));
    }

    private String createSessionId() {
        return UUID.randomUUID().toString();
    }

}
