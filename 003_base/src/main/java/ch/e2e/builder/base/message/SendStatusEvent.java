/*
 * Status bar message: only the key and the optional replace map are set, while type, module, view
 * and error stay null.
 */
package ch.e2e.builder.base.message;

import java.util.Map;

/** Sends a message to the status bar
 *
 */
public class SendStatusEvent extends AbstractMessageEvent {

    public SendStatusEvent(Object source, String messageKey) {
        this(source, messageKey, null);
    }

    public SendStatusEvent(Object source, String messageKey, Map<String, String> replaceMap) {
        super(source, messageKey, replaceMap, null, null, null, null);
    }
}
