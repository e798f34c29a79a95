package ch.e2e.bridge.server;

import java.util.HashMap;

public class WrapperPool {

	// map to hold wrapper pools for each session
	private static HashMap poolMap = new HashMap();

	// map of classname to wrapper, only one wrapper per class
	private HashMap wrapper = new HashMap();

	/**
	 * 
	 * Private constructor, use getInstance(long) to get the single pool
	 * instance.
	 */
	private WrapperPool() {
	}

	/**
	 * Singleton method to get access to the wrapper pool of the specified
	 * session.<br>
	 * 
	 * @param sessionID
	 *            the ID of the session to query.
	 * @return a WrapperPool object for the specified session.
	 */
	public static synchronized WrapperPool getInstance(long sessionID) {
		// Pools are created lazily, one per session ID. The method is synchronized on the class,
		// so concurrent first calls for one session get the same pool.
		Long id = new Long(sessionID);
		WrapperPool result = (WrapperPool) poolMap.get(id);
		if (result == null) {
			result = new WrapperPool();
			poolMap.put(id, result);
		}
		return result;
	}

	/**
	 * Returns the instance of a specific wrapper.
	 * 
	 * @param classname
	 *            class to query instance for
	 * @return a Wrapper object for the specified class or null if no wrapper
	 *         instance exists yet.
	 */
	public Wrapper findWrapper(Class classname) {
		// Returns null until a wrapper has been stored for this class. Only one wrapper is held
		// per class.
		return (Wrapper) wrapper.get(classname);
	}

	/**
	 * Removes the wrapper pool for the specified session.
	 * 
	 * @param sessionID
	 *            the ID of the session to query.
	 */
	public void clear(long sessionID) {
		// This takes the same class lock as getInstance, so a removal cannot interleave with
		// creating a pool. The session ID chooses the pool, not the instance this is called on.
		synchronized (WrapperPool.class) {
			Long id = new Long(sessionID);
			WrapperPool result = (WrapperPool) poolMap.get(id);
			if (result != null) {
				result.wrapper.clear();
				poolMap.remove(id);
				result = null;
			}
		}
	}

}
