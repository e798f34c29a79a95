package ch.e2e.builder.compiler.uml;

public class ActivityFinalNode extends ActivityNode {

  public ActivityFinalNode(Helpers helpers) {
    super("End", helpers);
  }

  /**
   * Get base class of bridge element.<br.
   * 
   * @return the base class name
   */
  @Override
  public String getBaseclass() {
    return "ActivityFinalNode";
  }
}
