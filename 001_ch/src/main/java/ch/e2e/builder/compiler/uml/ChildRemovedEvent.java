package ch.e2e.builder.compiler.uml;

/**
 * The event that is fired when a child UML element is removed.
 */
public class ChildRemovedEvent extends ChildEvent
{

	private DeploymentElement parent;

	/**
	 * Creates a new child removed event.
	 * 
	 * @param source the UML element that triggered the event.
	 * @param child  the removed child UML element.
	 * @param parent the parent of the removed UML element.
	 */
	public ChildRemovedEvent(Object source, DeploymentElement child,
			DeploymentElement parent)
	{
		super(source, child);
		this.parent = parent;
	}

	/**
	 * Gets the parent element of the removed UML element.
	 * 
	 * @return the parent.
	 */
	public DeploymentElement getParent()
	{
		return parent;
	}
}
