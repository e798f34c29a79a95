/*
 * Message event of type fatalerror; like SendErrorEvent, but it accepts only a BuilderFatalError,
 * whose code and parameters become the message and replace map.
 */
package ch.e2e.builder.base.message;

import ch.e2e.builder.base.error.BuilderFatalError;

import java.util.Map;

/** Sends a fatal error to a message view
 *
 */
public class SendFatalErrorEvent extends AbstractMessageEvent {

    public SendFatalErrorEvent(Object source, String message) {
        this(source, message, null, null, null);
    }

    public SendFatalErrorEvent(Object source, BuilderFatalError error, String module, String messageView) {
        super(source, error.getCode(), error.getParameter(), "fatalerror", module, messageView, error);
    }

    /**
     * No error object is attached here, so getError returns null and only the key describes the
     * problem.
     */
    public SendFatalErrorEvent(Object source, String messageKey, Map<String, String> replaceMap, String module,
            String messageView) {
        super(source, messageKey, replaceMap, "fatalerror", module, messageView, null);
    }
}
