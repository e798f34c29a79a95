/*
 * An action state that passes all construction to ActionState and always takes its generalization
 * stereotype from the "E2ESendAction" lookup.
 */
package ch.e2e.builder.compiler.uml;

public class SendSignalActionState extends ActionState {

	public SendSignalActionState(String name, String value, BridgeStereotype stereotype, boolean editable, Helpers helpers) {
		super(name, value, stereotype,editable,helpers);
	}

	@Override
	public BridgeStereotype getGeneralizationStereotype() {
		return getHelpers().getStereotypeFactory().getStereotype("E2ESendAction");
	}
	

}
