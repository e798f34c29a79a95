package ch.e2e.builder.compiler.uml;

/**
 * The interface <code>RightListElement</code> is used by
 * valuelists. This interface supports a common iteration over lists containing
 * values and defined values. 
 * 
 */
public interface RightListElement extends ListElement {

	public boolean isRequired();

}
