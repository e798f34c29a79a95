package ch.e2e.builder.compiler.uml;

import java.util.EventObject;

/**
 * The abstraction for all child events.
 */
public abstract class ChildEvent extends EventObject
{

	private UmlElement child;

	/**
	 * Creates a new child event.
	 * 
	 * @param source the UML element that triggered the event.
	 * @param child  the child UML element.
	 */
	public ChildEvent(Object source, UmlElement child)
	{
		super(source);
		this.child = child;
	}

	/**
	 * Gets the child UML element.
	 * 
	 * @return the child UML element.
	 */
	public UmlElement getChild()
	{
		return child;
	}
}
