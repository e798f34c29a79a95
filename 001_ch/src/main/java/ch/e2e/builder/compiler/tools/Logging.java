/*
 * Gives implementing types one shared java.util.logging logger, obtained from LogManager under the
 * tools package name.
 */
package ch.e2e.builder.compiler.tools;

import ch.e2e.logging.LogManager;

public interface Logging {
	public static java.util.logging.Logger logger = LogManager.getLogger("ch.e2e.builder.compiler.tools");
}
