/*
 * Message event of type warning, built either from a BuilderWarning, whose code and parameters
 * become the message and replace map, or from a key with replacements.
 */
package ch.e2e.builder.base.message;

import ch.e2e.builder.base.error.BuilderWarning;

import java.util.Map;

/** Sends a warning to a message view
 *
 */
public class SendWarningEvent extends AbstractMessageEvent {

    public SendWarningEvent(Object source, BuilderWarning warning, String module, String messageView) {
        super(source, warning.getCode(), warning.getParameter(), "warning", module, messageView, warning);
    }

    public SendWarningEvent(Object source, String messageKey, Map<String, String> replaceMap, String module,
            String messageView) {
        // E2EBuilderModule.showWarning uses this form with a null replace map.
        super(source, messageKey, replaceMap, "warning", module, messageView, null);
    }
}
