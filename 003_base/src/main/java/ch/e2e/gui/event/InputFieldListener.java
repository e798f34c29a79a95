package ch.e2e.gui.event;

import java.util.EventListener;

/** Is told about changes of the content of an input field
 *
 */
public interface InputFieldListener extends EventListener {

    void inputFieldChanged(InputFieldEvent event);
}
