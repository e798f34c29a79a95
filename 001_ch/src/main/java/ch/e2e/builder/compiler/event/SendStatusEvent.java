package ch.e2e.builder.compiler.event;

/**
 * An event containing a status report of the current process.
 * 
 */
public class SendStatusEvent extends SendMessageEvent {

	/**
	 * Constructs a <code>SendStatusEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey messageKey
	 */
	public SendStatusEvent(final Object source, final String messageKey) {
		super(source, messageKey);
	}

}
