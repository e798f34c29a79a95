package ch.e2e.builder.compiler.uml;

public class ActivityInitialNode extends ActivityNode {

  public ActivityInitialNode(Helpers helpers) {
    super("Start", helpers);
  }

  /**
   * Get base class of bridge element.<br.
   * 
   * @return the base class name
   */
  @Override
  public String getBaseclass() {
    return "InitialNode";
  }
}
