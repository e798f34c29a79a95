package ch.e2e.bridge.server.ldap;

import ch.e2e.bridge.server.AbstractLogger;

/**
 * LDAP add-on logger.
 */
final class LdapLogger extends AbstractLogger {

	/**
	 * Singleton instance.
	 */
	private static final LdapLogger INSTANCE = new LdapLogger();

	/**
	 * Get singleton instance.
	 * 
	 * @return singleton instance
	 */
	static LdapLogger getInstance() {
		return INSTANCE;
	}
}
