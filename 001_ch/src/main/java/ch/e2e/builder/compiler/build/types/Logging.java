package ch.e2e.builder.compiler.build.types;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * An interface containing a single logger shared by all classes in this package.
 */
public interface Logging {

	Logger logger = LogManager.getLogger("ch.e2e.builder.compiler.build.types");
}
