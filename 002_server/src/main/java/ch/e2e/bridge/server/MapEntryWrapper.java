/*
 * Base for session-bound wrappers that subclasses populate from one map entry's key and value
 * through fill.
 */
package ch.e2e.bridge.server;

import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;

public abstract class MapEntryWrapper extends Wrapper {

	public MapEntryWrapper(Session session) {
		super(session);
	}
	
	public MapEntryWrapper(RecordItem recordItem, Session session) {
		super(recordItem, session);
	}

	public abstract void fill(Object key, Object value);

}
