package ch.e2e.builder.compiler.event;

import java.util.HashMap;
import java.util.Map;

public class SendInfoEvent extends ch.e2e.builder.base.message.SendMessageEvent {

	/**
	 * Constructs a <code>SendInfoEvent</code> with no details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 */
	public SendInfoEvent(final Object source, final String messageKey) {
		this(source, messageKey, new HashMap<String, String>());
	}

	/**
	 * Constructs an <code>SendInfoEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 * @param parameter replacement for variables in message
	 */
	public SendInfoEvent(final Object source, final String messageKey, final Map<String, String> parameter) {
		super(source, messageKey, parameter, "compiler", "compiler.message.view");
	}
}
