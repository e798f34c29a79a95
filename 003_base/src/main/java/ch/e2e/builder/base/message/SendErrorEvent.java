/*
 * Message event of type error. It carries either a BuilderError, whose code and parameters become
 * the message and replace map, or a plain key or text with optional replacements.
 */
package ch.e2e.builder.base.message;

import ch.e2e.builder.base.error.BuilderError;

import java.util.Map;

/** Sends an error message to a message view
 *
 */
public class SendErrorEvent extends AbstractMessageEvent {

    public SendErrorEvent(Object source, String message) {
        // Leaves module and message view null; a null view means the default view.
        this(source, message, null, null, null);
    }

    public SendErrorEvent(Object source, BuilderError error, String module, String messageView) {
        super(source, error.getCode(), error.getParameter(), "error", module, messageView, error);
    }

    public SendErrorEvent(Object source, String messageKey, Map<String, String> replaceMap, String module,
            String messageView) {
        super(source, messageKey, replaceMap, "error", module, messageView, null);
    }
}
