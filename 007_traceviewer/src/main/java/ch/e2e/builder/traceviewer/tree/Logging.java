package ch.e2e.builder.traceviewer.tree;

import java.util.logging.Logger;

/**
 * Interface to store the logger instance. 
 *
 */
public interface Logging {

 static final Logger logger = Logger.getLogger(Logging.class.getName());
}
