/*
 * Checked exception thrown by start when another running instance already holds the control port;
 * it carries that other instance, not the one being started.
 */
package ch.e2e.builder.compiler.build.types;

public class ControlPortInUseException extends Exception {

	private BridgeInstance instance;
	
	public ControlPortInUseException( BridgeInstance instance ) {
		this.instance = instance;
	}
	
	public BridgeInstance getBridgeInstance() {
		return instance;
	}
	
}
