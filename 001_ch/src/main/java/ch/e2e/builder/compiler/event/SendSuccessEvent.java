package ch.e2e.builder.compiler.event;

import java.util.Map;

/**
 * A success event for compiler instances.
 * 
 */
public class SendSuccessEvent extends SendInfoEvent {

	/**
	 * Constructs a <code>SendSuccessEvent</code> with no details.
	 * 
	 * @param source instance that sends the message.
	 * @param messageKey key of the message
	 */
	public SendSuccessEvent(final Object source, final String messageKey) {
		super(source, messageKey);
	}

	/**
	 * Constructs a <code>SendSuccessEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 * @param parameter replacement strings for message
	 */
	public SendSuccessEvent(final Object source, final String messageKey, final Map<String, String> parameter) {
		super(source, messageKey, parameter);
	}
}
