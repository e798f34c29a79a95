package ch.e2e.builder.compiler.uml;

/**
 * A call operation action state.
 */
public class CallOperationActionState extends ActionState
{

	/**
	 * Creates a new call operation action state.
	 * 
	 * @param name           the action state name.
	 * @param description    the action state description.
	 * @param stereotype     the action state stereotype.
	 * @param editable       if <code>true</code>, the action state name can be
	 *                           edited.
	 * @param helpers        the object factory helpers.
	 */
	public CallOperationActionState(String name, String description,
			BridgeStereotype stereotype, boolean editable, Helpers helpers)
	{
		super(name, description, stereotype, editable, helpers);
	}

	/**
	 * Gets the generalization stereotype
	 * 
	 * @return the generalization stereotype
	 */
	public BridgeStereotype getGeneralizationStereotype()
	{

		return getHelpers().getStereotypeFactory().getStereotype("E2ECallOperationAction");
	}
}
