/*
 * Shows one shared dialog holding a wrapping text area. When showDialog returns 1, the typed text
 * comes back Base64-encoded in chunked form; any other result yields null. The dialog is built
 * lazily on the first call and reused afterwards, so earlier text stays in the area. The
 * TraceViewer passed on later calls is not used.
 */
package ch.e2e.builder.traceviewer.swing;

import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.trace.gui.Constants;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.io.Base64Tools;
import ch.e2e.swing.InputTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JScrollPane;

public class Base64EncoderDialog extends E2EBuilderDialog implements Constants
{
    /**
     * Created once, with the titles and button text translated through the first caller's viewer.
     */
    private static Base64EncoderDialog dlg;
    private InputTextArea originalText;

    private Base64EncoderDialog(final TraceViewer traceViewer)
    {
        super(traceViewer.getTranslation("base64.encoder.title"), traceViewer.getTranslation("base64.encoder.internaltitle"),
                traceViewer.getTranslation("base64.encoder.subtitle"), 3);
        createGui(traceViewer);
    }

    public static String encode(final TraceViewer traceViewer)
    {
        if (dlg == null)
        {
            dlg = new Base64EncoderDialog(traceViewer);
        }
        String result = null;
        int returnValue = dlg.showDialog();
        if (returnValue == 1)
        {
            result = Base64Tools.encodeToStringChunked(dlg.originalText.getText());
        }
        return result;
    }

    private void createGui(final TraceViewer traceViewer)
    {
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridwidth = GridBagConstraints.REMAINDER; // end row
        c.fill = GridBagConstraints.BOTH;
        // weighty 1 with BOTH fill lets the scrolled text area take all spare space.
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.WEST;
        originalText = new InputTextArea(8, 60);
        originalText.setLineWrap(true);
        originalText.setWrapStyleWord(true);
        add(new JScrollPane(originalText), c);
        // Resets the constraints after the text area is added; no later add uses them in this
        // method.
        c.fill = GridBagConstraints.NONE;
        c.weighty = 0;
        setOkButtonText(traceViewer.getTranslation("base64.encoder.button.encode"));
    }
}
