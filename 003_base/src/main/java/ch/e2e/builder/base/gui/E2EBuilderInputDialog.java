package ch.e2e.builder.base.gui;

import javax.swing.JOptionPane;

/** Modal text input
 *
 */
public final class E2EBuilderInputDialog {

    private E2EBuilderInputDialog() {
    }

    /** Ask for a text until it matches the pattern
     *
     * @param validationPattern A regular expression the whole text must match
     * @return              The text, or null if the user cancelled
     */
    public static String getInput(String message, String defaultValue, String title, String internalTitle,
            String subtitle, String validationPattern) {
        String input = defaultValue;
        do {
            input = (String) JOptionPane.showInputDialog(null,
                    E2EBuilderQuestionDialog.lines(internalTitle, subtitle, message), title,
                    JOptionPane.QUESTION_MESSAGE, null, null, input);
        } while ((input != null) && !input.matches(validationPattern));
        return input;
    }
}
