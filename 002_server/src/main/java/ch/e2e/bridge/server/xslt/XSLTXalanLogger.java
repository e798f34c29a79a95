/*
 * Static Xalan extension-element handlers that forward a stylesheet log call to the XSLTLogger
 * singleton at the matching level. The code and message come from the element's code and message
 * attributes, and the processor context is not used.
 */
package ch.e2e.bridge.server.xslt;

import org.apache.xalan.extensions.XSLProcessorContext;
import org.apache.xalan.templates.ElemExtensionCall;

public final class XSLTXalanLogger
{
  /**
   * Private so that the class is only used through its static handlers.
   */
  private XSLTXalanLogger()
  {
  }

  public static void debug(XSLProcessorContext context, ElemExtensionCall extElement)
  {
    XSLTLogger.getInstance().debug(getCode(extElement), getMessage(extElement));
  }

  public static void info(XSLProcessorContext context, ElemExtensionCall extElement)
  {
    XSLTLogger.getInstance().info(getCode(extElement), getMessage(extElement));
  }

  public static void warning(XSLProcessorContext context, ElemExtensionCall extElement)
  {
    XSLTLogger.getInstance().warning(getCode(extElement), getMessage(extElement));
  }

  public static void error(XSLProcessorContext context, ElemExtensionCall extElement)
  {
    XSLTLogger.getInstance().error(getCode(extElement), getMessage(extElement));
  }

  private static String getCode(ElemExtensionCall extElement)
  {
    // The raw attribute text is passed on unchanged.
    return extElement.getAttribute("code");
  }

  private static String getMessage(ElemExtensionCall extElement)
  {
    return extElement.getAttribute("message");
  }
}
