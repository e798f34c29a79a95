package ch.e2e.builder.traceviewer.tools;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * Logging interface for logging within this package.
 * 
 */
public interface Logging
{
    Logger logger = LogManager.getLogger("ch.e2e.builder.traceviewer.tools");
}
