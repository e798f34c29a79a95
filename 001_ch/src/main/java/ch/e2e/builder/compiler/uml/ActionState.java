package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an Action state of a statemachine in an OptimaJ model.<br>
 * By inheriting from ActionState implicitly inherits its xmi marshalling code.<br>
 * 
 * @see UmlElement
 */
public class ActionState extends UmlElement {

  /**
   * The Parameters of the Action state that were used in the Meta-Model, keyed
   * by name.
   */
  private Map<String, BridgeParameter> parameters;

  /**
   * The context the script is working in.
   */
  private ActionContext actionContext;

  /**
   * Boolean indicating whether this action state is editable.
   */
  private boolean editable;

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
   *          A boolean saying if action state must be editable or if its
   *          generated code can actually be overwritten by the developer
   * @param helpers
   *          a bulk of helper methods and aspects
   */
  public ActionState(String name, String description, BridgeStereotype stereotype, boolean editable,
      Helpers helpers) {
    super(name, new Comment(description, helpers), stereotype, helpers);
    this.editable = editable;
    this.parameters = new HashMap<String, BridgeParameter>();
  }

  /**
   * Getter of the action context.
   * 
   * @return action context of the state.
   */
  public ActionContext getActionContext() {
    return actionContext;
  }

  /**
   * Set the call context.<br>
   * 
   * @param actionContext
   *          the context to set
   */
  public void setActionContext(ActionContext actionContext) {
    this.actionContext = actionContext;
  }

  /**
   * @{inheritDoc} Check propery value for correct context.
   */
  @Override
  public void setPropertyValueQuietly(String propertyName, Object value) {
    super.setPropertyValueQuietly(propertyName, value);
    checkContextProperty(getPropertyValueQuietly(propertyName));
  }

  /**
   * @{inheritDoc} Check propery value for correct context.
   */
  @Override
  public void setPropertyValue(String propertyName, Object value) throws NoSuchPropertyException,
      InvalidPropertyValueException {
    super.setPropertyValue(propertyName, value);
    checkContextProperty(getPropertyValueQuietly(propertyName));
  }

  /**
   * Clears the parameter on this action.<br>
   */
  public void clearParameters() {
    parameters.clear();
  }

  /**
   * Retrieves all parameter that were attached to the action in the Meta-Model.
   * 
   * @return list of parameters
   */
  public Collection<BridgeParameter> getParameters() {
    return parameters.values();
  }

  /**
   * Retrieve a bridge parameter for this action
   * 
   * @param name
   *          the name
   * @return the bridge parameter, may be null
   */
  public BridgeParameter getParameter(String name) {
    return parameters.get(name);
  }

  /**
   * Adds a parameter to the Action State and looks up its definition if it has
   * none yet.
   * 
   * @param bridgeParameter
   *          the parameter to be added
   */
  public void addParameter(BridgeParameter bridgeParameter) {
    parameters.put(bridgeParameter.getName(), bridgeParameter);
    if (bridgeParameter.getDefinition() == null) {
      findDefintion(bridgeParameter);
    }
  }

  /**
   * Returns whether this action has undefined parameters (as like
   * CALL_SCRIPT).<br>
   * 
   * @return <code>true</code> if this action has arbitrary parameters.
   */
  public boolean hasArbitraryParameters() {
    return getStereotype().hasArbitraryInputParams();
  }

  @Override
  void addProperty(Property property) {
    super.addProperty(property);
    if (property.getValue() instanceof ActionContextProperty) {
      ((ActionContextProperty) property.getValue()).setActionContext(this.actionContext);
    }
  }

  /**
   * Checks action context property for context.
   * 
   * @param value
   *          object to check
   */
  private void checkContextProperty(Object value) {
    if (value instanceof ActionContextProperty) {
      ((ActionContextProperty) value).setActionContext(actionContext);
    }
  }

  /**
   * Allows to know actually if the Code generated from OptimaJ for this state
   * can be altered or not.
   * 
   * @return <code>true</code> if editable
   */
  @Override
  public boolean isEditable() {
    return editable;
  }

  /**
   * Allows to know if a class must inherit from another class, and thus getting
   * automatically all its attributes and operations. We return the stereotype
   * generalization. This will be the stereotype E2EAction.
   * 
   * @return the stereotype generalization stereotype
   */
  public BridgeStereotype getGeneralizationStereotype() {
    return getHelpers().getStereotypeFactory().getStereotype("E2EAction");
  }

  /**
   * Sets the param definition on the param in case the operation definition and
   * the params match.
   * 
   * @param parameter
   *          the parameter
   */
  private void findDefintion(BridgeParameter parameter) {
    Customization customization = getStereotype().getCustomization();
    Collection<OperationDefinition> operationDefinitions = customization == null ? new ArrayList<OperationDefinition>()
        : customization.getOperationDefinitions().values();

    for (OperationDefinition operationDefinition : operationDefinitions) {
      BridgeConstraint constraint = (BridgeConstraint) operationDefinition.getConstraint();
      if (constraint == null) {
        if (setParameterDefinition(parameter, operationDefinition)) {
          break;
        }
      } else {
        Object operationName = this.getPropertyValueQuietly(constraint.getName());
        // The first operation whose constraint matches is taken, matched or not
        if (String.class.isInstance(operationName) && operationName.equals(constraint.getSpecification().toString())) {
          setParameterDefinition(parameter, operationDefinition);
          break;
        }
      }
    }
  }

  /**
   * Tries to match this param with one of the definition parameters. If it
   * fails, at least, tries to charge the param with parameter Definition for
   * look the default type and such.
   * 
   * @param parameter
   *          the parameter to change
   * @param operationDefinition
   *          the openeration to match
   * @return result Is 'true' if the operationDefinition is correct or 'false'.
   */
  private boolean setParameterDefinition(BridgeParameter parameter, OperationDefinition operationDefinition) {
    boolean result = false;
    List<BridgeParameterDefinition> parameterDefinitions = operationDefinition.getParamDefinitions();
    BridgeParameterDefinition typeLessDefinition = null;
    for (BridgeParameterDefinition definition : parameterDefinitions) {
      if (definition.getTypeClass() == null) {
        typeLessDefinition = definition;
        continue;
      }
      if (definition.getTypeClass().getXmiID().equals(parameter.getTypeClass().getXmiID())
          && definition.getDirection().equals(parameter.getDirection())
          && definition.getName().equals(parameter.getName())) {
        parameter.setDefinition(definition);
        result = true;
        break;
      }
    }
    if (parameter.getDefinition() == null && typeLessDefinition != null
        && typeLessDefinition.getName().equals(parameter.getName())) {
      parameter.setDefinition(typeLessDefinition);
    }
    return result;
  }
}
