package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ActivityFlow extends UmlElement {

  /**
   * Represent the baseclass for the generation of the xmi.
   */
  private String baseclass;

  private ActivityNode source;
  private ActivityNode target;

  /**
   * @param baseclass
   *          the base class used in the xmi
   * @param source
   *          the source node
   * @param target
   *          the target node
   * @param helpers
   *          a bulk of helper methods and aspects
   */
  public ActivityFlow(String baseclass, ActivityNode source, ActivityNode target, Helpers helpers) {
    super(helpers);
    this.baseclass = baseclass;
    this.source = source;
    this.target = target;
  }

  /**
   * Get base class of bridge element.<br.
   * 
   * @return the base class name
   */
  @Override
  public String getBaseclass() {
    return this.baseclass;
  }

  public void setTarget(ActivityNode target) {
    this.target = target;
  }

  @Override
  public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    Element result = super.toXMI(ownerDocument, xmiIDFactory);
    result.setAttribute("source", this.source.getXmiID());
    result.setAttribute("target", this.target.getXmiID());
    return result;
  }

  @Override
  public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory) {
    return this.toXMI(ownerDocument, xmiIDFactory);
  }

  @Override
  public String toString() {
    return source.toString() + '_' + target.toString();
  }

  @Override
  protected String getXMIElementName() {
    return "edge";
  }

}
