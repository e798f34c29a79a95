package ch.e2e.bridge.server;

public class BridgeException extends RuntimeException {
    public static final String DEFAULT_ERROR_CODE = "900";

    private final String domain;
    private final String code;

    public BridgeException() {
        domain = null;
        code = DEFAULT_ERROR_CODE;
    }

    /**
     *
     * @param cause Exception which caused this exception.
     */
    public BridgeException(Throwable cause) {
        this(cause, DEFAULT_ERROR_CODE);
    }

    /**
     *
     * @param cause Exception which caused this exception.
     * @param code Error code.
     */
    public BridgeException(Throwable cause, String code) {
        this(cause, code, null);
    }

    /**
     *
     * @param cause Exception which caused this exception.
     * @param code Error code.
     * @param domain Error domain.
     */
    public BridgeException(Throwable cause, String code, String domain) {
        super(cause);
        this.code = code;
        this.domain = domain;
    }

    /**
     * @param message Error message.
     */
    public BridgeException(String message) {
        this(message, DEFAULT_ERROR_CODE);
    }

    /**
     *
     * @param message Error message.
     * @param code Error code.
     */
    public BridgeException(String message, String code) {
        this(message, code, null);
    }

    /**
     *
     * @param message Error message.
     * @param code Error code.
     * @param domain Error domain.
     */
    public BridgeException(String message, String code, String domain) {
        super(message);
        this.code = code;
        this.domain = domain;
    }

    /**
     *
     * @param message Error message.
     * @param cause Exception which caused this exception.
     */
    public BridgeException(String message, Throwable cause) {
        this(message, cause, DEFAULT_ERROR_CODE, null);
    }

    /**
     *
     * @param message Error message.
     * @param cause Exception which caused this exception.
     * @param code Error code.
     */
    public BridgeException(String message, Throwable cause, String code) {
        this(message, cause, code, null);
    }

    /**
     *
     * @param message Error message.
     * @param cause Exception which caused this exception.
     * @param code Error code.
     * @param domain Error domain.
     */
    public BridgeException(String message, Throwable cause, String code, String domain) {
        super(message, cause);
        this.code = code;
        this.domain = domain;
    }

    public String getCode() {
        return code;
    }

    public String getDomain() {
        return domain;
    }
}
