/*
 * Public static methods that pass each code and message to the package-private XSLTLogger, so code
 * outside this package can write to the XSLT log at debug, info, warning or error level.
 */
package ch.e2e.bridge.server.xslt;

public final class XSLTSaxonLogger {
    private XSLTSaxonLogger() {
    }

    public static void debug(String code, String message) {
        XSLTLogger.getInstance().debug(code, message);
    }

    public static void info(String code, String message) {
        XSLTLogger.getInstance().info(code, message);
    }

    public static void warning(String code, String message) {
        XSLTLogger.getInstance().warning(code, message);
    }

    public static void error(String code, String message) {
        XSLTLogger.getInstance().error(code, message);
    }
}
