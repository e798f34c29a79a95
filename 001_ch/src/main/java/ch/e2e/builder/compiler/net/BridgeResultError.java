package ch.e2e.builder.compiler.net;

/**
 * An error or warning reported by an E2E Bridge in answer to an upload or deploy.
 */
public class BridgeResultError {

    private final String message;

    /**
     * @param location where the Bridge found the problem; the Bridge answers give none
     * @param message the message (or message id) of the Bridge
     */
    public BridgeResultError(Object location, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
