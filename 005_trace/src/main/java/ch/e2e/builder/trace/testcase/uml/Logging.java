/*
 * Gives the UML trace objects one shared logger; implementing the interface brings the constant
 * into scope.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/**
 * Gemeinsamer Logger der UML-Trace-Objekte.
 */
public interface Logging {
    Logger logger = LogManager.getLogger("ch.e2e.builder.trace.testcase.uml");
}
