package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.List;

/**
 * Models an Script associated with a Action.<br>
 */
public class ActionScript implements ActionContextProperty {

  /**
   * String that is the definition for the property 'script'.<br>
   */
  public static final String PROPERTY_SCRIPT = "script";

  /**
   * String containing the script.<br.
   */
  private String script;

  /**
   * The call contexts.<br>
   */
  private ActionContext actionContext;

  /**
   * Indicator if this action may be altered.
   */
  private boolean editable;

  /**
   * Constructor for new Action with the given script.
   * 
   * @param script
   *          default script string
   * @param editable
   *          Indicator if this action may be altered.
   */
  public ActionScript(String script, boolean editable) {
    super();
    this.script = script;
    this.editable = editable;
  }

  /**
   * Constructor for new editable Action with the given script.
   * 
   * @param script
   *          default script string
   */
  public ActionScript(String script) {
    this(script, true /* editable */);
  }

  /**
   * Returns the script.<br.
   * 
   * @return the script
   */
  public String getScript() {
    return script;
  }

  /**
   * Set a new script.<br.
   * 
   * @param script
   *          the script to set
   */
  public void setScript(String script) {
    this.script = script;
  }

  /**
   * Returns the context holding all incoming / outgoing parameters.
   * 
   * @return the context
   */
  @Override
  public ActionContext getActionContext() {
    return actionContext;
  }

  /**
   * Set the context, hat holds all incoming / outgoing parameters.<br>
   * 
   * @param actionContext
   *          The ActionContext to set
   * 
   */
  @Override
  public void setActionContext(ActionContext actionContext) {
    this.actionContext = actionContext;
  }

  /**
   * Returns if this action may be altered.
   * 
   * @return editable
   */
  public boolean isEditable() {
    return editable;
  }

  /**
   * Returns a List with warnings. This may be caused by missing template
   * attributes, etc.
   * 
   * @return the warnings
   */
  public List<String> getWarnings() {
    List<String> warnings = new ArrayList<>();
    for (ActionParameter p : this.actionContext.getActionParameters()) {
      String warning = p.getWarning();
      if (warning != null) {
        warnings.add(warning);
      }
    }
    return warnings;
  }

  /**
   * Let this JavaScript Object also represent the script.
   * 
   * @return the javascript
   */
  @Override
  public String toString() {
    return script;
  }

}
