package ch.e2e.logging;

import java.util.logging.Logger;

/** Hands out the named loggers of the <code>java.util.logging</code> framework
 *
 */
public final class LogManager {

    private LogManager() {
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

}
