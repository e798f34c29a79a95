/*
 * Models a signal, a class element that reports "Signal" as its UML base class.
 */
package ch.e2e.builder.compiler.uml;

public class BridgeSignal extends BridgeClass {

  public BridgeSignal(String name, Comment description, BridgeStereotype stereotype, Helpers helpers) {
    super(name, description, stereotype, helpers);
  }

  public String getBaseclass() {
    return "Signal";
  }
}
