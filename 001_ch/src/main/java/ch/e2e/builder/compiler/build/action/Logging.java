package ch.e2e.builder.compiler.build.action;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * A logging interface that provides a static logger for
 * classes that implement the interface.
 */
public interface Logging {

    public final static Logger logger = LogManager
            .getLogger("ch.e2e.builder.compiler.build.action");

}
