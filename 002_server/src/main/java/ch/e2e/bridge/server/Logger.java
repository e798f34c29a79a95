/*
 * Thin Java front for the native logging library: each instance method hands its arguments
 * straight to a native method. log is not tied to a session, while addError and both
 * logTransaction overloads pass the session handle given at construction. The native library has
 * to be loaded before any of these calls, or they fail to link.
 */
package ch.e2e.bridge.server;

public class Logger {

	/**
	 * Log levels numbered 0 to 5, passed as the level argument of log and logTransaction.
	 */
	public static final long LL_NONE = 0;
	public static final long LL_FATAL = 1;
	public static final long LL_ERROR = 2;
	public static final long LL_WARNING = 3;
	public static final long LL_INFO = 4;
	public static final long LL_DEBUG = 5;
	
	public static final long TL_CUSTOM = 1;
	public static final long TL_SERVICE = 2;
	public static final long TL_IOEXTERNAL = 3;
	public static final long TL_IOINTERNAL = 4;
	
	/**
	 * Category strings for the category argument of log and addError.
	 */
	public static final String MEC_INTERNAL = "Internal";
	public static final String MEC_EXTERNAL = "External";
	public static final String MEC_USER = "User";
	
	/**
	 * Native session handle; it stays 0 when the no-argument constructor is used.
	 */
	private long session;

	
	private static native void nativeLog(long level, String category, String domain, String code, String description);
	private static native void nativeAddError(long session, String category, String domain, String code, String description);
	private static native void nativeLogTransaction(long session, long level, String state, String domain, String type, String description, String value);
	private static native void nativeLogTransactionWithCorrelationID(long session, long level, String state, String domain, String type, String description, String value, String correlationId);
	
	public Logger() {
		
	}
	
	public Logger(long session) {
		this.session = session;
	}
	
	public void log(long currentLevel, String category, String domain, String code, String description) {
		nativeLog(currentLevel, category, domain, code, description);
	}

	public void addError(String category, String domain, String code, String description) {
		nativeAddError(session, category, domain, code, description);
	}

	public void logTransaction(long level, String state, String domain, String type, String description, String value) {
		nativeLogTransaction(session, level, state, domain,type, description, value);
	}

	/**
	 * Same as the overload above, but also passes a correlation ID through to the native side.
	 */
	public void logTransaction(long level, String state, String domain, String type, String description, String value, String correlationID) {
		nativeLogTransactionWithCorrelationID(session, level, state, domain,type, description, value, correlationID);
	}


}
