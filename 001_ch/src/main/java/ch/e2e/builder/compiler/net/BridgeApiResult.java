package ch.e2e.builder.compiler.net;

/**
 * The answer of the E2E Bridge REST API: a status code (300 and above is an error) and a message.
 */
public class BridgeApiResult {

    private String status;

    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
