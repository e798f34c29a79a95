package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that represents the context of a Action calls.<br>
 */
public class ActionContext {

  /**
   * The Class in which the actions reside.
   */
  private BridgeClass context;
  /**
   * All params that are "incoming" or only "in"<br>
   */
  private Map<String, ActionParameter> inParameters = new HashMap<String, ActionParameter>();
  /**
   * All params that are "outgoing" or only "out"<br>
   */
  private Map<String, ActionParameter> outParameters = new HashMap<String, ActionParameter>();

  /**
   * Returns all action parameters contained in this script.
   * 
   * @return Collection with parameters
   */
  public Collection<ActionParameter> getActionParameters() {
    final ArrayList<ActionParameter> scriptParameters = new ArrayList<>();
    scriptParameters.addAll(inParameters.values());
    scriptParameters.addAll(outParameters.values());
    return scriptParameters;
  }

  /**
   * Returns all action parameters coming into the javascript execution.
   * 
   * @return Collection with parameters of the input
   */
  public Collection<ActionParameter> getIncomingActionParameters() {
    return inParameters.values();
  }

  /**
   * Adds a new action parameter to the script
   * 
   * @param parameter
   *          the parameter to add
   */
  public void addIncomingActionParameter(ActionParameter parameter) {
    String key = parameter.getKey();
    if (key != null) {
      inParameters.put(key, parameter);
    }
  }

  /**
   * Returns all action parameters coming out of the javascript execution.
   * 
   * @return Collection with parameters of the output
   */
  public Collection<ActionParameter> getOutgoingActionParameters() {
    return outParameters.values();
  }

  /**
   * Adds a new action parameter to the script
   * 
   * @param parameter
   *          the parameter to add
   */
  public void addOutgoingActionParameter(ActionParameter parameter) {
    String key = parameter.getKey();
    if (key != null) {
      outParameters.put(key, parameter);
    }
  }

  /**
   * Returns an action parameter by name.
   * 
   * @param name
   *          the name of the parameter
   * @return the parameter
   */
  public ActionParameter getActionParameter(String name) {
    ActionParameter found = inParameters.get(name);
    if (found == null) {
      found = outParameters.get(name);
    }
    return found;
  }

  /**
   * @return the context
   */
  public BridgeClass getContext() {
    return context;
  }

  /**
   * @param context
   *          the context to set
   */
  public void setContext(BridgeClass context) {
    this.context = context;
  }

}
