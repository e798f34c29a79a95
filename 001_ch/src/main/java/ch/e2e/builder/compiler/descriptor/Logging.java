/*
 * Shares one logger, named after the descriptor package, with every implementing type.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * logging interface.
 */
public interface Logging
{
    public static Logger logger = LogManager.getLogger("ch.e2e.builder.compiler.descriptor");
}
