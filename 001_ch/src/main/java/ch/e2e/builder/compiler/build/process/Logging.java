/*
 * Provides one shared static logger that implementing classes can use as an inherited constant.
 */
package ch.e2e.builder.compiler.build.process;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {
   /** Logger */
   final Logger logger = LogManager.getLogger("ch.e2e.builder.compiler.build");
}
