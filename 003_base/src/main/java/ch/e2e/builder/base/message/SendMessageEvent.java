/*
 * Message event whose type the caller may choose; the two shorter constructors leave it null, and
 * no constructor attaches an error.
 */
package ch.e2e.builder.base.message;

import java.util.Map;

/** Sends a message to a message view
 *
 */
public class SendMessageEvent extends AbstractMessageEvent {

    /**
     * Leaves module and message view null; a null view means the default view.
     */
    public SendMessageEvent(Object source, String message, Map<String, String> replaceMap) {
        this(source, message, replaceMap, null, null, null);
    }

    public SendMessageEvent(Object source, String messageKey, Map<String, String> replaceMap, String module,
            String messageView) {
        this(source, messageKey, replaceMap, null, module, messageView);
    }

    public SendMessageEvent(Object source, String messageKey, Map<String, String> replaceMap, String messageType,
            String module, String messageView) {
        super(source, messageKey, replaceMap, messageType, module, messageView, null);
    }
}
