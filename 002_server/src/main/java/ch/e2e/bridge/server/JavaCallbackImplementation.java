/*
 * Holds a map from operation names to callback names; it stays null until setCallbacks is called.
 */
package ch.e2e.bridge.server;

import java.util.HashMap;

public abstract class JavaCallbackImplementation {
	
	/**
	 * All available operations and their callbacks.
	 */
	private HashMap<String, String> callbacks;
	
	public HashMap<String, String> getCallbacks() {
		return callbacks;
	}

	public void setCallbacks(HashMap<String, String> callbacks) {
		this.callbacks = callbacks;
	}
}
