package ch.e2e.builder.compiler.uml;

/**
 * A listener to be informed when child UML elements are added or removed.
 */
public interface ChildListener
{

	/**
	 * Fires when a child added event occurs.
	 * 
	 * @param event the fired event.
	 */
	void childAdded(ChildAddedEvent event);

	/**
	 * Fires when a child removed event occurs.
	 * 
	 * @param event the fired event.
	 */
	void childRemoved(ChildRemovedEvent event);
}
