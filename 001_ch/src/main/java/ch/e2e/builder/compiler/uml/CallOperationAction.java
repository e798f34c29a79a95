/*
 * Models an activity action that calls an operation. For each operation parameter it creates input
 * and/or output pins by direction, copies the parameter's stereotypes and properties onto each
 * pin, and groups the pins by parameter. In XMI it references the operation directly or through a
 * module link, and it exposes the operation as an additional element.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CallOperationAction extends ActivityNode {

  private BridgeOperation operation;
  /**
   * An INOUT parameter maps to two pins, the input pin first and then the output pin; IN maps to
   * one input pin, and OUT or RETURN to one output pin.
   */
  private Map<BridgeParameter, List<Pin>> pins;

  public CallOperationAction(BridgeOperation operation, Module module, Helpers helpers) {
    super(operation.getName(), helpers);
    this.operation = operation;
    this.pins = new HashMap<BridgeParameter, List<Pin>>();
    for (UmlElement child : operation.getParameters()) {
      BridgeParameter parameter = (BridgeParameter) child;
      if (parameter.getDirection().equals(Direction.IN) || parameter.getDirection().equals(Direction.INOUT)) {
        Pin pin = new InputPin(parameter, helpers);
        initializePin(parameter, pin, module);
      }
      if (parameter.getDirection().equals(Direction.OUT) || parameter.getDirection().equals(Direction.RETURN) || parameter.getDirection().equals(Direction.INOUT)) {
        Pin pin = new OutputPin(parameter, helpers);
        initializePin(parameter, pin, module);
      }
      // Renames the operation's own parameter after its pins are made, so a parameter named "self"
      // is changed on the operation itself.
      if (parameter.getName().equals("self")) {
        parameter.setName("_self");
      }
    }
  }

  /**
   * Each pin gets the action's module and becomes a child of this action before it is recorded
   * under its parameter.
   */
  private void initializePin(BridgeParameter parameter, Pin pin, Module module) {
    pin.setModule(module);
    parameter.copyStereotypesAndProperties(pin);
    addChild(pin);
    List<Pin> pins = this.pins.get(parameter);
    if (pins == null) {
      pins = new ArrayList<Pin>();
      this.pins.put(parameter, pins);
    }
    pins.add(pin);
  }

  /**
   * Returns null for a parameter that got no pins, or one that is not a parameter of this
   * operation.
   */
  public List<Pin> getPins(BridgeParameter parameter) {
    return pins.get(parameter);
  }

  public String getBaseclass() {
    return "CallOperationAction";
  }

  public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    Element result = super.toXMI(ownerDocument, xmiIDFactory);
    // A same-module operation is written as an "operation" attribute; otherwise a child link
    // element is appended instead.
    if (checkModule(operation.getModule())) {
      result.setAttribute("operation", operation.getXmiID());
    } else {
      Element typeElement = createModuleLink(operation, "operation", ownerDocument, xmiIDFactory);
      result.appendChild(typeElement);
    }
    return result;
  }

  @Override
  public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    return toXMI(ownerDocument, xmiIDFactory);
  }

  /**
   * Hands the called operation over as an extra element alongside this action.
   */
  @Override
  public UmlElement[] getAdditionalElements() {
    return new UmlElement[]{operation};
  }
}
