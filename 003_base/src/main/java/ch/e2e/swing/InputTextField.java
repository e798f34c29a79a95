/*
 * Text field that reports content changes: each added InputFieldListener gets its own
 * DocumentListener on the field's document, which sends a new InputFieldEvent with the field as
 * source on insert, removal and attribute change.
 */
package ch.e2e.swing;

import ch.e2e.gui.event.InputFieldEvent;
import ch.e2e.gui.event.InputFieldListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** A text field that tells its {@link InputFieldListener}s about every change of its content
 *
 */
public class InputTextField extends JTextField {

    public InputTextField(int columns) {
        super(columns);
    }

    /** Set the content; null clears the field */
    public void setContent(String text) {
        // setText replaces through the document, so listeners may be told twice, once for removing
        // the old text and once for inserting the new.
        setText(text);
    }

    public void addInputFieldListener(InputFieldListener listener) {
        getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                listener.inputFieldChanged(new InputFieldEvent(InputTextField.this));
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                listener.inputFieldChanged(new InputFieldEvent(InputTextField.this));
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                listener.inputFieldChanged(new InputFieldEvent(InputTextField.this));
            }
        });
    }
}
