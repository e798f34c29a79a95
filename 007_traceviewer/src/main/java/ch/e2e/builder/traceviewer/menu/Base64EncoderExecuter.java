/*
 * Handles the menu event by opening the shared Base64 encoder dialog for the viewer given at
 * construction. The encoded string the dialog returns is not used here.
 */
package ch.e2e.builder.traceviewer.menu;

import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.builder.traceviewer.swing.Base64EncoderDialog;
import ch.e2e.event.EventExecuter;

import java.util.EventObject;

public class Base64EncoderExecuter implements EventExecuter
{
    private TraceViewer traceViewer;

    public Base64EncoderExecuter(TraceViewer traceViewer)
    {
        this.traceViewer = traceViewer;
    }

    public void execute(final EventObject event)
    {
        // The event argument is ignored, so any event object triggers the same dialog.
        Base64EncoderDialog.encode(traceViewer);
    }
}
