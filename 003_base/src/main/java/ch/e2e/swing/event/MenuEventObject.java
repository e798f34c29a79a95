package ch.e2e.swing.event;

import java.util.EventObject;

/** The event a menu item passes to its executer when it is chosen
 *
 */
public class MenuEventObject extends EventObject {

    /** Create an event that is its own source */
    public MenuEventObject() {
        super(Boolean.TRUE);
        source = this;
    }

    public MenuEventObject(Object source) {
        super(source);
    }
}
