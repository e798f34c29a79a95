package ch.e2e.builder.compiler.uml;

/**
 * The event fired when a child UML element is added.
 */
public class ChildAddedEvent extends ChildEvent
{

	/**
	 * Creates a new child added event.
	 * 
	 * @param source the event source.
	 * @param child  the child UML element.
	 */
	public ChildAddedEvent(Object source, UmlElement child)
	{
		super(source, child);
	}
}
