/*
 * A LeftListElement that converts to a UmlElement and exposes its stereotype.
 */
package ch.e2e.builder.compiler.uml;

public interface Template extends LeftListElement {
   public UmlElement toUmlElement();

   public BridgeStereotype getStereotype();
}
