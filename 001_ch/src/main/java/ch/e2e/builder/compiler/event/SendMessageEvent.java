package ch.e2e.builder.compiler.event;

import java.util.HashMap;
import java.util.Map;

/**
 * A message event for compiler instances.
 * 
 */
public class SendMessageEvent extends ch.e2e.builder.base.message.SendMessageEvent {

	/**
	 * key of the message
	 */
	private String messageKey;
	
	/**
	 * Replacement strings for message.
	 */
	private Map<String, String> replaceMap;

	/**
	 * Constructs a <code>SendMessageEvent</code> with no details.
	 * 
	 * @param source instance that sends the message
	 */
	public SendMessageEvent(final Object source) {
		this(source, "", new HashMap<String, String>(), null);
	}

	/**
	 * Constructs an <code>SendMessageEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey message key
	 * @param replaceMap replacement strings for message
	 */
	public SendMessageEvent(final Object source, final String messageKey, final Map<String, String> replaceMap) {
		this(source, messageKey, replaceMap, null);
	}

	/**
	 * Constructs an <code>SendMessageEvent</code> with details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey message key
	 * @param replaceMap replacement strings for message
	 * @param messageType type of the message
	 */
	public SendMessageEvent(final Object source, final String messageKey, final Map<String, String> replaceMap,
			final String messageType) {
		super(source, messageKey, replaceMap, messageType, "compiler", "compiler.message.view");
		this.messageKey = messageKey;
		this.replaceMap = replaceMap;
	}

	/**
	 * Constructs a <code>SendMessageEvent</code> with no details.
	 * 
	 * @param source instance that sends the message
	 * @param messageKey message key
	 */
	protected SendMessageEvent(final Object source, final String messageKey) {
		this(source, messageKey, new HashMap<String, String>(), null);
	}

	/**
	 * Returns the replacement strings of the message
	 * 
	 * @return replacement strings of the message
	 */
	public Map<String, String> getReplaceMap() {
		return this.replaceMap;
	}

	/**
	 * @return Returns the messageKey.
	 */
	public String getMessageKey() {
		return this.messageKey;
	}

	/**
	 * @param messageKey The messageKey to set.
	 */
	protected void setMessageKey(final String messageKey) {
		this.messageKey = messageKey;
	}
}
