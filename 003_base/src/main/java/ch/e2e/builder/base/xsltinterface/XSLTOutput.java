package ch.e2e.builder.base.xsltinterface;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderWarning;
import ch.e2e.builder.base.error.XSLTError;
import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.base.error.XSLTWarning;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendMessageEvent;
import ch.e2e.builder.base.message.SendWarningEvent;
import ch.e2e.builder.base.tools.Utilities;
import ch.e2e.event.EventController;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Extension functions through which stylesheets report messages. Messages of a transformation with a task id
 * only go to the task's error handler; the others also go to the message view of {@link #module}.
 *
 */
public class XSLTOutput {

    /** The module whose translations and message view show the messages */
    protected static String module;

    /** Title of the message view */
    protected static String messageView;

    private static XSLTAction xsltAction;

    private static final Map<String, XSLTErrorHandler> xsltErrorHandlers = new ConcurrentHashMap<>();

    public static void setXsltAction(XSLTAction action) {
        xsltAction = action;
    }

    /** @return             The action on whose behalf the stylesheets run, or null */
    public static XSLTAction getXsltAction() {
        return xsltAction;
    }

    /** Create the error handler of one transformation
     *
     * @param taskId        The id the task passes to the stylesheet
     */
    public static XSLTErrorHandler addXsltErrorHandler(String taskId) {
        XSLTErrorHandler handler = new XSLTErrorHandler();
        xsltErrorHandlers.put(taskId, handler);
        return handler;
    }

    public static void removeXsltErorHandler(String taskId) {
        xsltErrorHandlers.remove(taskId);
    }

    /** @return             The handler of the task, or the global handler for a null task id */
    public static XSLTErrorHandler getXsltErrorHandler(String taskId) {
        return (taskId == null) ? XSLTErrorHandler.getInstance() : xsltErrorHandlers.get(taskId);
    }

    public static void info(String code, Map<String, String> parameter) {
        EventController.fire(new SendMessageEvent(getSource(), code, parameter, module, messageView));
    }

    public static void sendMessage(String code, String type, String location, String parameters) {
        report(code, type, location, parameters, null);
    }

    /** Report a message
     *
     * @param type          <code>info</code>, <code>warning</code> or an error type
     * @param location      Where in the model the message arises
     * @param messageUri    Appended to the parameters, as last one
     * @param parameters    The parameters separated by <code>;</code>
     * @param taskId        The task id the stylesheet got, or null
     */
    public static void sendMessage(String code, String type, String location, String messageUri, String parameters,
            String taskId) {
        report(code, type, location, parameters + ";" + messageUri, taskId);
    }

    private static void report(String code, String type, String location, String parameters, String taskId) {
        Map<String, String> parameter = Utilities.createParameterMap(parameters);
        if ("info".equals(type)) {
            info(code, parameter);
        } else if ("warning".equals(type)) {
            BuilderWarning warning = getXsltErrorHandler(taskId).warning(new XSLTWarning(code, parameter, location));
            if ((warning != null) && (taskId == null)) {
                EventController.fire(new SendWarningEvent(getSource(), warning, module, messageView));
            }
        } else {
            BuilderError error = getXsltErrorHandler(taskId).error(new XSLTError(code, parameter, location));
            if ((error != null) && (taskId == null)) {
                EventController.fire(new SendErrorEvent(getSource(), error, module, messageView));
            }
        }
    }

    private static Object getSource() {
        return (xsltAction == null) ? XSLTOutput.class : xsltAction;
    }
}
