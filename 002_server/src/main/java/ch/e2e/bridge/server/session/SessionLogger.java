/*
 * Package-wide singleton logger that the session classes use for wrapper creation errors and
 * native debug messages.
 */
package ch.e2e.bridge.server.session;

import ch.e2e.bridge.server.AbstractLogger;

final class SessionLogger extends AbstractLogger {

    private static final SessionLogger INSTANCE = new SessionLogger();

    static SessionLogger getInstance() {
        return INSTANCE;
    }
}
