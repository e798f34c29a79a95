package ch.e2e.builder.base.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

/** The content of a modal dialog: {@link #showDialog()} shows it below a heading (internal title and subtitle)
 * and above the buttons.
 *
 */
public class E2EBuilderDialog extends JPanel {

    /** Button flag and result of the OK button */
    public static final int OK = 1;

    /** Button flag of the cancel button */
    public static final int CANCEL = 2;

    private final JDialog parent;
    private final int buttons;
    private final JButton okButton = new JButton(UIManager.getString("OptionPane.okButtonText"));
    private final JLabel internalTitleLabel = new JLabel();
    private final JLabel subtitleLabel = new JLabel();
    private String title;
    private JDialog dialog;
    private int result;

    public E2EBuilderDialog(String title, String internalTitle, String subtitle, int buttons) {
        this(null, title, internalTitle, subtitle, buttons);
    }

    /** Create a dialog
     *
     * @param parent        The owner of the dialog window, may be null
     * @param buttons       The buttons shown: {@link #OK}, {@link #CANCEL} or both
     */
    public E2EBuilderDialog(JDialog parent, String title, String internalTitle, String subtitle, int buttons) {
        super(new BorderLayout());
        this.parent = parent;
        this.buttons = buttons;
        this.title = title;
        internalTitleLabel.setFont(internalTitleLabel.getFont().deriveFont(Font.BOLD));
        setInternalTitle(internalTitle);
        setSubtitle(subtitle);
        okButton.addActionListener(e -> close(OK));
    }

    /** Show the dialog and wait until it is closed
     *
     * @return              {@link #OK} if it was closed with the OK button, else 0
     */
    public int showDialog() {
        dialog = new JDialog(parent, title, true);
        JPanel header = new JPanel(new GridLayout(2, 1));
        header.setBorder(new EmptyBorder(5, 5, 5, 5));
        header.add(internalTitleLabel);
        header.add(subtitleLabel);
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        if ((buttons & OK) != 0) {
            buttonPanel.add(okButton);
            dialog.getRootPane().setDefaultButton(okButton);
        }
        if ((buttons & CANCEL) != 0) {
            JButton cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
            cancelButton.addActionListener(e -> close(0));
            buttonPanel.add(cancelButton);
        }
        dialog.add(header, BorderLayout.NORTH);
        dialog.add(this, BorderLayout.CENTER);
        dialog.add(buttonPanel, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setMinimumSize(new Dimension(getMinimumWidth(), getMinimumHeight()));
        dialog.setLocationRelativeTo(parent);
        result = 0;
        dialog.setVisible(true);
        return result;
    }

    private void close(int closeResult) {
        result = closeResult;
        dialog.dispose();
    }

    /** Add a listener that is called when the OK button is pressed */
    public void addOkActionListener(ActionListener listener) {
        okButton.addActionListener(listener);
    }

    public void setOkButtonEnabled(boolean enabled) {
        okButton.setEnabled(enabled);
    }

    public void setOkButtonText(String text) {
        okButton.setText(text);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInternalTitle(String internalTitle) {
        internalTitleLabel.setText(internalTitle);
    }

    public void setSubtitle(String subtitle) {
        subtitleLabel.setText(subtitle);
    }

    /** @return             The least width of the dialog window */
    public int getMinimumWidth() {
        return 0;
    }

    /** @return             The least height of the dialog window */
    public int getMinimumHeight() {
        return 0;
    }
}
