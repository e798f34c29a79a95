/*
 * Wraps a bridge parameter for use in an activity, taking its name, type class and direction and
 * keeping the original reachable.
 */
package ch.e2e.builder.compiler.uml;

public class ActivityParameter extends BridgeParameter {

  private BridgeParameter parameter;

  public ActivityParameter(BridgeParameter parameter, Helpers helpers) {
    super(parameter.getName(), parameter.getTypeClass(), parameter.getDirection(), (Comment) null, helpers);
    this.parameter = parameter;
    // Copies stereotypes and properties onto the wrapper.
    parameter.copyStereotypesAndProperties(this);
  }

  public BridgeParameter getParameter() {
    return parameter;
  }

  @Override
  public String toString() {
    return "ACTIVITY_" + super.toString();
  }

}
