/*
 * Sends leveled log messages through a Logger, using the package of the concrete subclass as the
 * domain, and prints them to standard output when the native logging library is not linked. The
 * Throwable overloads first turn the exception and its cause chain into text, then log it like a
 * plain message.
 */
package ch.e2e.bridge.server;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class AbstractLogger {
    private final String domain;
    private final Logger logger;

    public AbstractLogger() {
        // Package name of subclass is the domain
        domain = this.getClass().getPackage().getName();
        logger = new Logger();
    }

    public void debug(String code, String message) {
        log(Logger.LL_DEBUG, code, message);
    }

    public void debug(String code, Throwable e) {
        debug(code, printStackTrace(e));
    }


    public void debug(String code, String message, Throwable e) {
        // A null message logs only the stack trace; otherwise the message comes first, then a
        // newline, then the trace.
        debug(code, message == null ? printStackTrace(e) : String.format("%s\n%s", message, printStackTrace(e)));
    }

    public void info(String code, String message) {
        log(Logger.LL_INFO, code, message);
    }

    public void warning(String code, String message) {
        log(Logger.LL_WARNING, code, message);
    }

    public void error(String code, String message) {
        log(Logger.LL_ERROR, code, message);
    }

    public void error(String code, Throwable e) {
        // Passing a null message makes the three-argument overload log only the stack trace.
        error(code, null, e);
    }

    public void error(String code, String message, Throwable e) {
        error(code, message == null ? printStackTrace(e) : String.format("%s\n%s", message, printStackTrace(e)));
    }

    public void log(long level, String code, String message) {
        try {
            logger.log(level, Logger.MEC_INTERNAL, domain, code, message);
        } catch (UnsatisfiedLinkError le) {
            // Reached when the native log method is not linked; this fallback line omits the
            // level.
            System.out.printf("[%s][%s][%s]%n", domain, code, message);
        }
    }

    public static String printStackTrace(Throwable e) {
        StringWriter w = new StringWriter();
        PrintWriter stream = new PrintWriter(w);
        e.printStackTrace(stream);
        // After the standard trace, each cause in the chain is printed again as a full trace of
        // its own after one CAUSE: marker.
        printCauseStackTrace(e, stream);
        return w.toString();
    }

    private static void printCauseStackTrace(Throwable e, PrintWriter stream) {
        Throwable cause = e.getCause();
        if (cause != null) {
            stream.println("CAUSE:");
            do {
                cause.printStackTrace(stream);
            } while ((cause = cause.getCause()) != null);
        }
    }
}
