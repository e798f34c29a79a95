/*
 * Gives implementing classes one shared logger named after this package.
 */
package ch.e2e.builder.traceviewer;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

public interface Logging
{
    /**
     * Interface fields are implicitly public static final, so one logger exists.
     */
    Logger logger = LogManager.getLogger( Logging.class.getPackage().getName() );
}
