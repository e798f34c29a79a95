package ch.e2e.xuml.settings;

/** Thrown when the settings of a Bridge instance cannot be read or written
 *
 */
public class SettingsException extends Exception {

    private static final long serialVersionUID = 1L;

    public SettingsException(String message) {
        super(message);
    }

    public SettingsException(String message, Throwable cause) {
        super(message, cause);
    }

}
