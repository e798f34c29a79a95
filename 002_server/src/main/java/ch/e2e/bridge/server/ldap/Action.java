package ch.e2e.bridge.server.ldap;

import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;

/**
 * Interface for LDAP actions.
 */
public interface Action {

	/**
	 * Runs the action.
	 * 
	 * @param in
	 *            input parameters
	 * @param out
	 *            output parameters
	 * @param session
	 *            bridge session
	 * @return true if the action succeeded
	 * @throws Exception
	 *             any error
	 */
	public boolean execute(RecordItem in, RecordItem out, Session session) throws Exception;
}
