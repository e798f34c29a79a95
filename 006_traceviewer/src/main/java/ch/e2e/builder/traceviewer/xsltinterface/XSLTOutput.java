/*
 * Routes messages and errors reported from XSLT to the event system as send events, each text
 * prefixed with a fixed label and its code. Reporting an error also raises a shared static flag,
 * which stays set until cleared through its setter.
 */
package ch.e2e.builder.traceviewer.xsltinterface;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendMessageEvent;
import ch.e2e.event.EventController;

/**
 * Messages and errors reported from the xslt.
 */
public class XSLTOutput
    extends ch.e2e.builder.base.xsltinterface.XSLTOutput
{
    private static boolean xsltErrors;

    /**
     * Writes static fields declared in the inherited base class.
     */
    public static void setModule(String module, String messageView)
    {
        XSLTOutput.module = module;
        XSLTOutput.messageView = messageView;
    }

    public static void setXsltErrors(boolean xsltErrors)
    {
        XSLTOutput.xsltErrors = xsltErrors;
    }

    public static boolean hasXsltErrors()
    {
        return xsltErrors;
    }

    public static void showMessage(String code, String msg)
    {
        EventController.fire(new SendMessageEvent(code, "WSDLImporter: "+code+" - "+msg, null));
    }

    public static void showError(String code, String msg)
    {
        // Set before firing, so the flag is raised even if firing throws.
        xsltErrors = true;
        EventController.fire(new SendErrorEvent(code, "WSDLImporter: "+code+" - "+msg));
    }
}
