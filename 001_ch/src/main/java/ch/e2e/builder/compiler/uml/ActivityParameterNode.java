/*
 * Represents an activity node bound to one activity parameter, taking its name and copying its
 * stereotypes and properties. Its XMI element references the parameter and, when one is set, the
 * parameter's type.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActivityParameterNode extends ActivityNode {

  private ActivityParameter parameter;

  public ActivityParameterNode(ActivityParameter parameter, Helpers helpers) {
    super(parameter.getName(), helpers);
    this.parameter = parameter;
    parameter.copyStereotypesAndProperties(this);
  }

  public BridgeParameter getBridgeParameter() {
    return this.parameter.getParameter();
  }

  @Override
  public String getBaseclass() {
    return "ActivityParameterNode";
  }

  @Override
  public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    Element result = super.toXMI(ownerDocument, xmiIDFactory);
    result.setAttribute("parameter", this.parameter.getXmiID());
    UmlElement type = this.parameter.getTypeClass();
    if (type != null) {
      // A type whose module checkModule accepts is referenced by ID in an attribute; any other
      // type gets a link element from createModuleLink appended as a child.
      if (checkModule(type.getModule())) {
        result.setAttribute("type", type.getXmiID());
      } else {
        Element typeElement = this.createModuleLink(type, "type", ownerDocument, xmiIDFactory);
        result.appendChild(typeElement);
      }
    }
    return result;
  }
}
