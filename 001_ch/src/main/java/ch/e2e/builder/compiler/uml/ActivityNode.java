/*
 * Models an activity node that tracks the flows entering and leaving it and writes them into its
 * XMI element. Callers register flows through the add and remove methods, and toXMI appends one
 * idref child per registered flow to the element built by the superclass.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActivityNode extends UmlElement {

  /**
   * Lists keep insertion order and accept duplicates, and a removal drops only the first matching
   * entry, so a flow added twice stays listed once after one removal.
   */
  private ArrayList<ActivityFlow> outgoings;
  private ArrayList<ActivityFlow> incomings;

  public ActivityNode(String name, Helpers helpers) {
    super(name, (Comment) null, helpers);
    this.outgoings = new ArrayList<ActivityFlow>();
    this.incomings = new ArrayList<ActivityFlow>();
  }

  public void addIncoming(ActivityFlow incoming) {
    this.incomings.add(incoming);
  }

  public void removeIncoming(ActivityFlow incoming) {
    this.incomings.remove(incoming);
  }

  public void addOutgoing(ActivityFlow outgoing) {
    this.outgoings.add(outgoing);
  }

  public void removeOutgoing(ActivityFlow outgoing) {
    this.outgoings.remove(outgoing);
  }

  @Override
  public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    Element result = super.toXMI(ownerDocument, xmiIDFactory);
    // Outgoing references are written before incoming ones, each carrying the flow's XMI ID.
    for (ActivityFlow activityFlow : this.outgoings) {
      Element outgoing = ownerDocument.createElement("outgoing");
      outgoing.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", activityFlow.getXmiID());
      result.appendChild(outgoing);
    }
    for (ActivityFlow activityFlow : this.incomings) {
      Element outgoing = ownerDocument.createElement("incoming");
      outgoing.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", activityFlow.getXmiID());
      result.appendChild(outgoing);
    }
    return result;
  }

  @Override
  public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    return this.toXMI(ownerDocument, xmiIDFactory);
  }

  @Override
  protected String getXMIElementName() {
    return "node";
  }
}
