package ch.e2e.bridge.server.ldap;

import javax.naming.ldap.InitialLdapContext;

/**
 * Superclass for {@link Action} classes.
 */
public abstract class AbstractAction implements Action {

	/**
	 * JNDI context.
	 */
	protected InitialLdapContext context;

	/**
	 * Creates a new AbstractAction object.
	 * 
	 * @param context
	 *            JNDI context
	 */
	public AbstractAction(InitialLdapContext context) {
		this.context = context;
	}
}
