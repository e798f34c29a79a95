package ch.e2e.builder.compiler.build;

/**
 * A build failure that has already been reported to an error handler,
 * so it is neither logged nor reported again.
 */
public class BuildErrorException extends BuildException {

    private static final long serialVersionUID = 1L;

    /**
     * @param message the description of the failure.
     */
    public BuildErrorException(String message) {
        super(message);
    }
}
