package ch.e2e.builder.compiler.build;

/**
 * Unchecked exception signalling that a build task failed.
 */
public class BuildException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the description of the failure.
     */
    public BuildException(String message) {
        super(message);
    }

    /**
     * @param cause the exception that made the build fail.
     */
    public BuildException(Throwable cause) {
        super(cause);
    }

    /**
     * @param message the description of the failure.
     * @param cause the exception that made the build fail.
     */
    public BuildException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * @return the exception that made the build fail, or null.
     */
    public Throwable getException() {
        return getCause();
    }
}
