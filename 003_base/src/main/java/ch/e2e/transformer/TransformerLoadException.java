package ch.e2e.transformer;

/** Thrown when a stylesheet cannot be found or compiled
 *
 */
public class TransformerLoadException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransformerLoadException(String message) {
        super(message);
    }

    public TransformerLoadException(String message, Throwable cause) {
        super(message, cause);
    }

    /** @return the exception that made loading fail, or this exception if there is none */
    public Throwable getTargetException() {
        return getCause() != null ? getCause() : this;
    }

}
