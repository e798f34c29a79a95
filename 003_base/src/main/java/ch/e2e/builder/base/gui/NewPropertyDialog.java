package ch.e2e.builder.base.gui;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Asks for the key and value of a new property
 *
 */
public final class NewPropertyDialog {

    private NewPropertyDialog() {
    }

    /** @return             The new property, or null if the user cancelled or gave no key */
    public static Property createNewProperty() {
        JTextField key = new JTextField(20);
        JTextField value = new JTextField(20);
        JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
        panel.add(new JLabel("Key"));
        panel.add(key);
        panel.add(new JLabel("Value"));
        panel.add(value);
        int answer = JOptionPane.showConfirmDialog(null, panel, "New property", JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        return ((answer == JOptionPane.OK_OPTION) && !key.getText().trim().isEmpty())
                ? new Property(key.getText().trim(), value.getText()) : null;
    }
}
