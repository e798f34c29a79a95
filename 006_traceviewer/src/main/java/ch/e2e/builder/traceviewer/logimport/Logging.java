/*
 * Gives every implementing class one shared logger for the log import code.
 */
package ch.e2e.builder.traceviewer.logimport;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {

	static final Logger logger = LogManager.getLogger("ch.e2e.builder.traceviewer.logimport");
}
