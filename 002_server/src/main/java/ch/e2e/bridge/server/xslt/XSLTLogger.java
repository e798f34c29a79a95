/*
 * Package-private singleton logger for the XSLT code.
 */
package ch.e2e.bridge.server.xslt;

import ch.e2e.bridge.server.AbstractLogger;

final class XSLTLogger extends AbstractLogger {

    private static final XSLTLogger INSTANCE = new XSLTLogger();

    static XSLTLogger getInstance() {
        return INSTANCE;
    }
}
