package ch.e2e.builder.compiler.uml;

/**
 * Represents an Action state of a statemachine in an OptimaJ model.<br>
 * By inheriting from ActionState implicitly inherits its xmi marshalling code.<br>
 * 
 * @see ActionState
 */
public class AcceptEventActionState extends ActionState {

  /**
   * Constructs a new action state with the setting in the argument list.
   * 
   * @param name
   *          desired name of the action state. This should not be blank, we are
   *          not checking this now
   * @param description
   *          Description for the action state
   * @param stereotype
   *          the stereotype from OptimaJ e2E Extension
   * @param editable
   *          A boolean saying if the action state must be editable or if its
   *          generated code can actually be overwritten by the developer
   * @param helpers
   *          a bulk of helper methods and aspects
   */
  public AcceptEventActionState(String name, String description, BridgeStereotype stereotype, boolean editable,
      Helpers helpers) {
    super(name, description, stereotype, editable, helpers);
  }

  /**
   * Allows to know if a class must inherit from another class, and thus getting
   * automatically all its attributes and operations. We return the stereotype
   * generalization.
   * 
   * @return the stereotype generalization stereotype
   */
  @Override
  public BridgeStereotype getGeneralizationStereotype() {
    return getHelpers().getStereotypeFactory().getStereotype("E2EAcceptAction");
  }
}
