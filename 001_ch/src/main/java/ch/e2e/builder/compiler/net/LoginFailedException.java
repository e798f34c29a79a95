/*
 * Checked exception signalling that the bridge did not accept the login; LoginAction throws it and
 * Login rethrows it.
 */
package ch.e2e.builder.compiler.net;

public class LoginFailedException extends Exception {
    public static final long serialVersionUID = 1;

    public LoginFailedException() {
        super();
    }

    public LoginFailedException(String message) {
        super(message);
    }

}
