package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.base.tools.XmiIDFactory;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.BridgeParameter;
import ch.e2e.builder.compiler.uml.Direction;
import ch.e2e.builder.compiler.uml.Helpers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents a imported Java parameter.
 *
 */
public class Parameter extends BridgeParameter implements Completable {

  private ElementParent elementParent;
  private Class<?> javaType;

  // array flag, array dimension, collection flag and map flag
  private boolean array = false;
  private int arrayDimension = 0;
  private boolean collection = false;
  private boolean map = false;

  /**
   * Constructor of a parameter.
   *
   *          name
   *          the name of the parameter
   *
   *          typeInfo
   *          the used native java type
   *
   *          direction
   *          the direction of the bridge parameter
   *
   *          elementParent
   *          the parent of this attribute
   */
  public Parameter(final String name, final TypeInfo typeInfo, final Direction direction, final ElementParent elementParent,
    final Helpers helpers) {
    super(name, typeInfo.getBridgeType(), direction,
      (typeInfo.getBridgeType() != null
        && typeInfo.getBridgeType().getName().equals(helpers.getElementHelper().findBaseType("Base Types/Array", null).getName()))
          ? helpers.getStereotypeFactory().getStereotype("E2EArrayParameter")
          : helpers.getStereotypeFactory().getStereotype("E2EParameter"),
      helpers);

    this.elementParent = elementParent;

    setTypeInfo(typeInfo);
  }

  /**
   * Sets all necessary type information.
   *
   *          typeInfo
   *          type info with all information to be set in this parameter
   */
  private void setTypeInfo(final TypeInfo typeInfo) {
    javaType = typeInfo.getJavaType();
    array = typeInfo.isArray();
    arrayDimension = typeInfo.getArrayDimension();
    collection = typeInfo.isCollection();
    map = typeInfo.isMap();
    setTypeClass(typeInfo.getBridgeType());
    setNativeType(typeInfo.getNativeType());
    setArrayElement(typeInfo.getArrayElement(), typeInfo.getNativeArrayElement());
  }

  /**
   * Returns the java type of this parameter.
   *
   *          javaType
   *          the java class of this attribute
   */
  public Class<?> getJavaClass() {
    return javaType;
  }

  /**
   * Returns the primitive info of this parameter.
   *
   *          the primitive flag
   */
  public boolean isPrimitive() {
    final boolean result;
    if (javaType.isArray()) {
      result = javaType.getComponentType().isPrimitive();
    } else {
      result = javaType.isPrimitive();
    }
    return result;
  }

  /**
   * Returns the bridge array element type.
   *
   *          the bridge array element type
   */
  public BridgeClass getArrayElement() {
    return (BridgeClass) getPropertyValueQuietly("arrayElement");
  }

  /**
   * Sets the bridge type of each array element.
   *
   *          bridgeType
   *          the bridge type of each array element
   *
   *          javaType
   *          the java type of each array element
   */
  public void setArrayElement(final BridgeClass bridgeType, final String javaType) {
    setPropertyValueQuietly("arrayElement", bridgeType);

    if (bridgeType != null) {
      setPropertyValueQuietly("nativeArrayElement", javaType);
    } else {
      setPropertyValueQuietly("nativeArrayElement", null);
    }
  }

  /**
   * Returns the java type of this parameter.
   *
   *          nativeType
   *          the java type
   */
  public String getNativeType() {
    return (String) getPropertyValueQuietly("nativeType");
  }

  /**
   * Sets the java type of this parameter.
   *
   *          javaType
   *          the java type
   */
  public void setNativeType(final String javaType) {
    setPropertyValueQuietly("nativeType", javaType);
  }

  /**
   * Returns the java type of each array element.
   *
   *          the java type of each array element
   */
  public String getNativeArrayElement() {
    return (String) getPropertyValueQuietly("nativeArrayElement");
  }

  /**
   * Returns the array flag.
   *
   *          array
   *          the array flag
   */
  @Override
  public boolean isArray() {
    return array;
  }

  /**
   * Returns the array dimension.
   *
   *          arrayDimension
   *          the array dimension
   */
  public int getArrayDimension() {
    return arrayDimension;
  }

  /**
   * Returns the collection flag.
   *
   *          collection
   *          the collection flag
   */
  @Override
  public boolean isCollection() {
    return collection;
  }

  /**
   * Returns the map flag.
   *
   *          map
   *          the map flag
   */
  @Override
  public boolean isMap() {
    return map;
  }

  /**
   * Returns the element parent of this attribute. This can be either an
   * interface, an enumeration, an exception or an abstraction class.
   *
   *          elementParent
   *          the element parent of this attribute
   */
  @Override
  public ElementParent getAttributeParent() {
    return elementParent;
  }

  /* (non-Javadoc)
  * @see ch.e2e.builder.compiler.uml.BridgeParameter#toXMI(org.w3c.dom.Document,
  * ch.e2e.builder.base.tools.XmiIDFactory)
  */
  @Override
  public Element toXMI(final Document ownerDocument, final XmiIDFactory xmiIDFactory) {
    return super.toXMI(ownerDocument, xmiIDFactory);
  }

  /* (non-Javadoc)
  * @see ch.e2e.builder.compiler.uml.BridgeParameter#toChildXMI(org.w3c.dom.Document,
  * ch.e2e.builder.base.tools.XmiIDFactory)
  */
  @Override
  public Element toChildXMI(final Document ownerDocument, final XmiIDFactory xmiIDFactory) {
    return super.toChildXMI(ownerDocument, xmiIDFactory);
  }

}
