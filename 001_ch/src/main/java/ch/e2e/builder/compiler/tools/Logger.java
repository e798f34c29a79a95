/*
 * Supplies one process-wide logger, created on the first getLogger call: it prints to standard
 * output when the boolean system property ch.e2e.builder.development is true, and otherwise
 * discards messages. The choice stays fixed after that.
 */
package ch.e2e.builder.compiler.tools;

public abstract class Logger {
	private static Logger logger;

	private static class SystemOutLogger extends Logger {

		@Override
		public void log(String message) {
			System.out.println(message);
		}

	}

	private static class NoLogLogger extends Logger {

		@Override
		public void log(String message) {
			// do nothing
		}
	}

	public static Logger getLogger() {
		if (logger == null) {
			if (Boolean.getBoolean("ch.e2e.builder.development")) {
				logger = new SystemOutLogger();
			}
			else {
				logger = new NoLogLogger();
			}
		}
		return logger;
	}


	public abstract void log(String message);

}
