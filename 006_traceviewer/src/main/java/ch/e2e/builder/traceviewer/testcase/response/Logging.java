package ch.e2e.builder.traceviewer.testcase.response;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * Interface that provides a shared logger for the response package. 
 */
public interface Logging {
	/** logger to use */
	public final static Logger logger = LogManager.getLogger("ch.e2e.builder.traceviewer.testcase.response");
}
