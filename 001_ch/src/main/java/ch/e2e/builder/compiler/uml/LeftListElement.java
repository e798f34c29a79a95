/*
 * A list element that also reports whether multiple instances are allowed.
 */
package ch.e2e.builder.compiler.uml;

public interface LeftListElement extends ListElement {
	boolean multipleInstancesAllowed();
}
