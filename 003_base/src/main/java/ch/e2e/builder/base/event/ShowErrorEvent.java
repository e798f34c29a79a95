package ch.e2e.builder.base.event;

import java.util.EventObject;

/** Asks the application to show an error message to the user
 *
 */
public class ShowErrorEvent extends EventObject {

    private final String message;

    public ShowErrorEvent(Object source, String message) {
        super(source);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
