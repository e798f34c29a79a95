package ch.e2e.builder.compiler.uml;

import java.util.Collection;

/**
 * Representation of an action parameter.<br.
 * 
 */
public class ActionParameter implements TypedElement, Keyable<String> {
  /**
   * The type in case this field is no array.
   */
  private BridgeClass type;
  /**
   * The element type in case this field is an array.
   */
  private BridgeClass arrayElementType;
  /**
   * Name of Parameter.<br>
   */
  private String name;
  /**
   * Direction of Parameter.<br>
   */
  private Direction direction;
  /**
   * Eventually reported warning.<br>
   */
  private String warning;
  /**
   * Helpers to query some data and know about the state of the compilation
   */
  private Helpers helpers;

  /**
   * Creates a new Action Parameter.
   * 
   * @param name
   *          Its name
   * @param type
   *          Its type, if primitive or arrayElementType is null
   * @param arrayElementType
   *          If this is an array parameter, the element type
   * @param direction
   *          Its direction
   * @param helpers
   *          Aspects and helpers to query some data and know about the state of
   *          the compilation
   */
  public ActionParameter(String name, BridgeClass type, BridgeClass arrayElementType, Direction direction,
      Helpers helpers) {
    this.name = name;
    this.type = type;
    this.arrayElementType = arrayElementType;
    this.direction = direction;
    this.warning = null;
    this.helpers = helpers;
  }

  /**
   * Access to Helpers
   * 
   * @return Helpers
   */
  protected Helpers getHelpers() {
    return helpers;
  }

  /**
   * Creates a new Action Parameter.
   * 
   * @param name
   *          Its name
   * @param type
   *          Its type
   * @param direction
   *          Its direction
   * @param helpers
   *          Aspects and helpers to query some data and know about the state of
   *          the compilation
   */
  public ActionParameter(String name, BridgeClass type, Direction direction, Helpers helpers) {
    this(name, type, null, direction, helpers);
  }

  /**
   * Creates a new Action Parameter without a type.
   * 
   * @param name
   *          Its name
   * @param direction
   *          Its direction
   * @param helpers
   *          Aspects and helpers to query some data and know about the state of
   *          the compilation
   */
  public ActionParameter(String name, Direction direction, Helpers helpers) {
    this(name, null, null, direction, helpers);
  }

  /**
   * Used to access the Parameter.<br
   * Method for finding correct access methods.
   * 
   * @return Name of Parameter
   */
  @Override
  public String getKey() {
    return (name != null && name.length() > 0) ? name : null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    return name;
  }

  /**
   * @param name
   *          the name to set
   */
  protected void setName(String name) {
    this.name = name;
  }

  /**
   * Returns the direction of the parameter.<br.
   * 
   * @return the direction of the parameter.
   */
  public Direction getDirection() {
    return direction;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BridgeClass getTypeClass() {
    return type;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setTypeClass(BridgeClass type) {
    this.type = type;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public BridgeClass getArrayElementType() throws ArrayAccessException {
    return arrayElementType;
  }

  /**
   * @param arrayElementType
   *          the arrayElementType to set
   */
  protected void setArrayElementType(BridgeClass arrayElementType) {
    this.arrayElementType = arrayElementType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isArray() {
    return arrayElementType != null || getHelpers().getElementHelper().findType("Base Types/Array").equals(this.type);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String getSignature() {
    String signature = this.name;
    if (isArray()) {
      signature += (arrayElementType == null ? " : [no type]" : arrayElementType.getSignature()) + "[]";
    } else {
      signature += (this.type == null ? " : [no type]" : type.getSignature());
    }
    return signature;
  }

  /**
   * Returns the elements of the parameter's type.
   * 
   * @return the elements of the type
   */
  public Collection<TypedElement> getElements() {
    return this.type.getElements();
  }

  /**
   * Returns an eventually reported warning concerning the parameter.<br>
   * 
   * @return Returns the warning.
   */
  public String getWarning() {
    return warning;
  }

  /**
   * Set warning message.
   * 
   * @param warning
   *          The warning to set.
   */
  public void setWarning(String warning) {
    this.warning = warning;
  }

}
