package ch.e2e.builder.compiler.event;

import ch.e2e.builder.base.error.BuilderWarning;

import java.util.Map;

public class SendWarningEvent extends ch.e2e.builder.base.message.SendWarningEvent {

	public SendWarningEvent(final Object source, final BuilderWarning warning) {
		super(source, warning, "compiler", "compiler.message.view");
	}

	/**
	 * Constructs a <code>SendWarningEvent</code> with no details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 */
	public SendWarningEvent(final Object source, final String messageKey) {
		this(source, messageKey, null);
	}

	/**
	 * Constructs a <code>SendWarningEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 * @param replaceMap replacement strings for message
	 */
	public SendWarningEvent(final Object source, final String messageKey, final Map<String, String> replaceMap) {
		super(source, messageKey, replaceMap, "compiler", "compiler.message.view");
	}
}
