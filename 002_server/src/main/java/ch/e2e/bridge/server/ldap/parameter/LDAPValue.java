package ch.e2e.bridge.server.ldap.parameter;

import java.util.Objects;

/**
 * Value of a directory attribute, held as a string.
 */
public class LDAPValue {

	private final String value;

	public LDAPValue(Object value) {
		this.value = Objects.toString(value, null);
	}

	public String getValue() {
		return value;
	}
}
