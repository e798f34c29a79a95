package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.uml.BridgeClass;

/**
 *
 *  used to complete the model during import.
 */
public interface Completable{

    boolean isArray();

    boolean isCollection();

    boolean isMap();

    BridgeClass getTypeClass();

    void setTypeClass(BridgeClass typeClass);

    BridgeClass getArrayElement();

    /**
     * Set array element data
     * @param bridgeType which is a primitive type or the reference to an existing BridgeClass.
     * If this is null then typeClass of this Completable must be updated
     * @param javaType which is the java type representation of the array element
     */
    void setArrayElement(BridgeClass bridgeType, String javaType);

    String getNativeType();

    String getNativeArrayElement();

    /**
     * May be used to retrieve key of this element type.
     * @return the parent ClassPool which must either provide the key or the parent of the pool provides it.
     */
    ElementParent getAttributeParent();

    String getName();

}
