package ch.e2e.builder.base.message;

/** Asks the application to remove all messages of a message view
 *
 */
public class ClearMessageViewEvent extends AbstractMessageEvent {

    public ClearMessageViewEvent(Object source, String messageView) {
        super(source, null, null, null, null, messageView, null);
    }
}
