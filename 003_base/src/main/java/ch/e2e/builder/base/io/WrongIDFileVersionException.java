package ch.e2e.builder.base.io;

/** Thrown when an id file was written in another format version
 *
 */
public class WrongIDFileVersionException extends Exception {

    public WrongIDFileVersionException(String message) {
        super(message);
    }
}
