/*
 * Shares one package-named logger with every class that implements this interface.
 */
package ch.e2e.builder.compiler.document.importer.uml1x;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {
	/**
	 * Interface fields are implicitly final, so all implementers share this instance.
	 */
	public static Logger logger = LogManager.getLogger("ch.e2e.builder.compiler.document.importer.uml1x");
}
