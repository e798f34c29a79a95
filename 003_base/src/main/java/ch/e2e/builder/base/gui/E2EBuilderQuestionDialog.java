package ch.e2e.builder.base.gui;

import java.util.Arrays;
import java.util.Objects;

import javax.swing.JOptionPane;

/** Modal yes/no questions
 *
 */
public final class E2EBuilderQuestionDialog {

    private E2EBuilderQuestionDialog() {
    }

    /** @return             <code>true</code> if the user answered yes */
    public static boolean doYesNoQuestion(String title, String subtitle, String message) {
        return JOptionPane.showConfirmDialog(null, lines(subtitle, message), title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }

    /** The given texts without the null ones, as lines of a message box */
    static Object[] lines(String... texts) {
        return Arrays.stream(texts).filter(Objects::nonNull).toArray();
    }
}
