package ch.e2e.builder.compiler.event;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.base.error.BuilderException;

import java.util.Map;

public class SendErrorEvent extends ch.e2e.builder.base.message.SendErrorEvent {

	public SendErrorEvent(final Object source, final Throwable error) {
		super(source, new BuilderException(error), "compiler", "compiler.message.view");
	}

	public SendErrorEvent(final Object source, final BuilderError error) {
		super(source, error, "compiler", "compiler.message.view");
	}

	/**
	 * Constructs an <code>SendErrorEvent</code> with no details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 */
	public SendErrorEvent(final Object source, final String messageKey) {
		this(source, messageKey, null);
	}

	/**
	 * Constructs an <code>SendErrorEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey key of the message
	 * @param replaceMap replacement strings for message
	 */
	public SendErrorEvent(final Object source, final String messageKey, final Map<String, String> replaceMap) {
		super(source, messageKey, replaceMap, "compiler", "compiler.message.view");
	}
}
