/*
 * Shares one package-named logger from LogManager with every implementing class.
 */
package ch.e2e.builder.compiler.document.importer.library;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging {
    final static Logger logger = LogManager.getLogger(Logging.class.getPackage().getName());

}
