package ch.e2e.builder.compiler.uml;

/**
 * Represents a bridge property that needs context information from the outside.
 */
public interface ActionContextProperty {

  /**
   * Provides information about all context of this property.
   * 
   * @return the context
   */
  ActionContext getActionContext();

  /**
   * Set the context type.
   * 
   * @param actionContext
   *          the context to set
   */
  public void setActionContext(ActionContext actionContext);

}
