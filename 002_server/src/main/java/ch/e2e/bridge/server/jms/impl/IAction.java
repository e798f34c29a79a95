package ch.e2e.bridge.server.jms.impl;

import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;

/**
 * Interface fuer Actions.
 * 
 */
public interface IAction {

	boolean execute(RecordItem input, RecordItem output, Session session) throws Exception;

	/**
	 * Startet das warten auf Nachrichten auf den entsprechenden Actions.
	 */
	void start();

	/**
	 * Stopt das warten auf Nachrichten auf den entsprechenden Actions.
	 * 
	 * @throws Exception
	 */
	void stop() throws Exception;

	/**
	 * Aufraeumarbeiten an den entsprechenden Actions.
	 */
	void shutdown();
}
