/*
 * Builds the activity that specifies an operation as a linear control-flow chain, Start → nodes →
 * End, and wires object flows between parameter nodes and an action or its pins. Children are kept
 * in one list whose tail is always the last control flow followed by the final node; appendNode
 * inserts just before that tail. Serializes as an "ownedBehavior" element that points at the
 * operation's XMI id.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Activity extends UmlElement {

  private BridgeOperation specification;

  public Activity(String name, Comment comment, Helpers helpers) {
    super(name, comment, helpers);
  }

  /**
   * Seeds the child list as [Start, ControlFlow, End], the tail layout that appendNode expects.
   */
  public Activity(BridgeOperation specification, Helpers helpers) {
    super(specification.getName(), (Comment) null, helpers);
    this.specification = specification;
    ActivityInitialNode initialNode = new ActivityInitialNode(helpers);
    this.addChild(initialNode);
    ActivityFinalNode finalNode = new ActivityFinalNode(getHelpers());
    ActivityFlow flow = new ActivityFlow("ControlFlow", initialNode, finalNode, helpers);
    initialNode.addOutgoing(flow);
    finalNode.addIncoming(flow);
    this.addChild(flow);
    this.addChild(finalNode);
  }

  public void appendNode(ActivityNode node) {
    // Reads the tail by position: the next-to-last child must be the last control flow and the
    // last child the final node.
    ActivityFlow lastFlow = (ActivityFlow) this.getAllChildren().get(this.getChildCount() - 2);
    ActivityFinalNode finalNode = (ActivityFinalNode) this.getAllChildren().get(this.getChildCount() - 1);
    finalNode.removeIncoming(lastFlow);
    lastFlow.setTarget(node);
    node.addIncoming(lastFlow);
    // Example: children [Start, F1, End]. F1 is retargeted to N, which is inserted at index 2, and
    // the new flow F2 at index 3, giving [Start, F1, N, F2, End].
    this.getAllChildren().add(this.getChildCount() - 1, node);
    ActivityFlow flow = new ActivityFlow("ControlFlow", node, finalNode, getHelpers());
    node.addOutgoing(flow);
    finalNode.addIncoming(flow);
    this.getAllChildren().add(this.getChildCount() - 1, flow);
  }

  public void addParameter(ActivityParameterNode parameter, CallOperationAction action, Direction direction) {
    List<Pin> pins = action.getPins(parameter.getBridgeParameter());
    // With no pins, the parameter connects to the action itself. INOUT gets both an incoming and
    // an outgoing flow.
    if (pins == null || pins.size() == 0) {
      if (direction.equals(Direction.IN) || direction.equals(Direction.INOUT)) {
        ActivityFlow in = new ActivityFlow("ObjectFlow", parameter, action, getHelpers());
        action.addIncoming(in);
        parameter.addOutgoing(in);
        this.addChild(in);
      }
      if (direction.equals(Direction.OUT) || direction.equals(Direction.RETURN) || direction.equals(Direction.INOUT)) {
        ActivityFlow out = new ActivityFlow("ObjectFlow", action, parameter, getHelpers());
        action.addOutgoing(out);
        parameter.addIncoming(out);
        this.addChild(out);
      }
    }
    // A null list stops here; an empty list also reaches the loop, which adds nothing.
    if (pins == null) {
      return;
    }
    for (Pin pin : pins) {
      // For INOUT, only input pins receive flows from the parameter, and only output pins feed
      // flows back to it.
      if (direction.equals(Direction.IN) || (direction.equals(Direction.INOUT) && pin.isInputPin())) {
        ActivityFlow in = new ActivityFlow("ObjectFlow", parameter, pin, getHelpers());
        pin.addIncoming(in);
        parameter.addOutgoing(in);
        this.addChild(in);
      }
      if (direction.equals(Direction.OUT) || direction.equals(Direction.RETURN)
          || (direction.equals(Direction.INOUT) && pin.isOutputPin())) {
        ActivityFlow out = new ActivityFlow("ObjectFlow", pin, parameter, getHelpers());
        pin.addOutgoing(out);
        parameter.addIncoming(out);
        this.addChild(out);
      }
    }
  }

  /**
   * Get base class of bridge element.<br.
   * 
   * @return the base class name
   */
  @Override
  public String getBaseclass() {
    return "Activity";
  }

  @Override
  public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    Element result = super.toXMI(ownerDocument, xmiIDFactory);
    result.setAttribute("specification", this.specification.getXmiID());
    return result;
  }

  @Override
  public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    return this.toXMI(ownerDocument, xmiIDFactory);
  }

  @Override
  public int getChildCount() {
    return getAllChildren().size();
  }

  @Override
  protected String getXMIElementName() {
    return "ownedBehavior";
  }

}
