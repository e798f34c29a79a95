package ch.e2e.swing;

import javax.swing.JTextArea;

/** A text area for user input
 *
 */
public class InputTextArea extends JTextArea {

    public InputTextArea(int rows, int columns) {
        super(rows, columns);
    }
}
