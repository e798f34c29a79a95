package ch.e2e.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Logs the duration of named operations at level <code>FINE</code> of the logger "ch.e2e.performance"
 *
 */
public final class PerformanceLogger {

    private static final Logger logger = LogManager.getLogger("ch.e2e.performance");

    private PerformanceLogger() {
    }

    /** @return the start time to be passed to {@link #stop(String, String, long)} */
    public static long start(String name, String id) {
        return System.currentTimeMillis();
    }

    public static void stop(String name, String id, long startTime) {
        if (logger.isLoggable(Level.FINE)) {
            logger.fine(name + " [" + id + "]: " + (System.currentTimeMillis() - startTime) + " ms");
        }
    }

}
