/*
 * A pin whose base class name is InputPin and that reports itself as an input pin.
 */
package ch.e2e.builder.compiler.uml;

public class InputPin extends Pin {

	public InputPin(BridgeParameter parameter, Helpers helpers) {
		super(parameter, helpers);
	}

	@Override
	public String getBaseclass() {
		return "InputPin";
	}

	@Override
	public boolean isInputPin() {
		return true;
	}
}
