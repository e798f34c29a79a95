package ch.e2e.builder.base.message;

import ch.e2e.builder.base.error.BuilderError;

import java.util.EventObject;
import java.util.Map;

/** Base of the events that carry a message for a message view or the status bar. The message is a
 * translation key or a plain text; its placeholders are filled from the replace map.
 *
 */
public abstract class AbstractMessageEvent extends EventObject {

    private final String message;
    private final Map<String, String> replaceMap;
    private final String messageType;
    private final String module;
    private final String messageView;
    private final BuilderError error;

    protected AbstractMessageEvent(Object source, String message, Map<String, String> replaceMap, String messageType,
            String module, String messageView, BuilderError error) {
        super(source);
        this.message = message;
        this.replaceMap = replaceMap;
        this.messageType = messageType;
        this.module = module;
        this.messageView = messageView;
        this.error = error;
    }

    /** Get the message key or text
     *
     * @return              The message
     */
    public String getMessage() {
        return message;
    }

    public Map<String, String> getReplaceMap() {
        return replaceMap;
    }

    /** Get the type of the message
     *
     * @return              <code>"error"</code>, <code>"fatalerror"</code>, <code>"warning"</code> or null
     */
    public String getMessageType() {
        return messageType;
    }

    /** Get the module whose translations resolve the message
     *
     * @return              The module name, or null
     */
    public String getModule() {
        return module;
    }

    /** Get the title of the message view to show the message in
     *
     * @return              The view title, or null for the default view
     */
    public String getMessageView() {
        return messageView;
    }

    /** Get the error the message is about
     *
     * @return              The error, or null
     */
    public BuilderError getError() {
        return error;
    }
}
