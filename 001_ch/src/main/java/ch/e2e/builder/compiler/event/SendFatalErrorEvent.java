package ch.e2e.builder.compiler.event;

import ch.e2e.builder.base.error.BuilderFatalError;

import java.util.Map;

public class SendFatalErrorEvent extends ch.e2e.builder.base.message.SendFatalErrorEvent {

	public SendFatalErrorEvent(final Object source, final BuilderFatalError error) {
		super(source, error, "compiler", "compiler.message.view");
	}

	/**
	 * Constructs a <code>SendFatalErrorEvent</code> with no details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 */
	public SendFatalErrorEvent(final Object source, final String messageKey) {
		this(source, messageKey, null);
	}

	/**
	 * Constructs a <code>SendFatalErrorEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 * @param replaceMap replacement strings for message
	 */
	public SendFatalErrorEvent(final Object source, final String messageKey, final Map<String, String> replaceMap) {
		super(source, messageKey, replaceMap, "compiler", "compiler.message.view");
	}
}
