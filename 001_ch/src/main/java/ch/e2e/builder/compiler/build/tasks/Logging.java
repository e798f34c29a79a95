package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.logging.LogManager;

import java.util.logging.Logger;

/** <p>
 * Log-Handling for the compile tasks
 * </p>
 */
public interface Logging {

    /** <p>
     * The logger for the compile tasks
     * </p>
     */
    Logger logger = LogManager.getLogger("ch.e2e.builder.compiler.build.tasks"); //$NON-NLS-1$
}
