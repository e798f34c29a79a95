/*
 * Sends redirected console text to the native log at info level, internal category, code "0", with
 * the given type as domain; print and println log identically.
 */
package ch.e2e.bridge.server;

import ch.e2e.io.OutputDestination;

public class SystemOutputDestination extends Logger implements OutputDestination {
	
	private String type;

	public SystemOutputDestination(String type) {
		this.type = type;
	}

	public void println() {
		log(LL_INFO, MEC_INTERNAL, type, "0", "");	
	}

	public void println(String outString) {
		log(LL_INFO, MEC_INTERNAL, type, "0", outString);	
	}
	
	public void print(String outString) {
		log(LL_INFO, MEC_INTERNAL, type, "0", outString);	
	}

}
