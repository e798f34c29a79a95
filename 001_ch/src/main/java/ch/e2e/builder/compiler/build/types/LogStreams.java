/*
 * Pairs an error output stream with a normal output stream as given at construction; both getters
 * return them unchanged, null included.
 */
package ch.e2e.builder.compiler.build.types;

import java.io.OutputStream;

public class LogStreams {
	
	private OutputStream errorOut;
	private OutputStream systemOut;
	
	public LogStreams(OutputStream errorOut, OutputStream systemOut) {
		this.errorOut = errorOut;
		this.systemOut = systemOut;
	}
	
	public OutputStream getErrorOut() {
		return errorOut;
	}

	public OutputStream getSystemOut() {
		return systemOut;
	}
}
