package ch.e2e.builder.base.gui;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/** Modal message boxes
 *
 */
public final class E2EBuilderInfoDialog {

    private E2EBuilderInfoDialog() {
    }

    public static void error(String message) {
        error(null, null, message);
    }

    public static void error(String internalTitle, String subtitle, String message) {
        error(UIManager.getString("OptionPane.messageDialogTitle"), internalTitle, subtitle, message);
    }

    /** Show an error
     *
     * @param title         Title of the window
     * @param internalTitle Heading above the message, may be null
     * @param subtitle      Line below the heading, may be null
     */
    public static void error(String title, String internalTitle, String subtitle, String message) {
        JOptionPane.showMessageDialog(null, E2EBuilderQuestionDialog.lines(internalTitle, subtitle, message), title,
                JOptionPane.ERROR_MESSAGE);
    }

    public static void info(String message) {
        JOptionPane.showMessageDialog(null, message, UIManager.getString("OptionPane.messageDialogTitle"),
                JOptionPane.INFORMATION_MESSAGE);
    }
}
