/*
 * Attribute models an imported Java attribute as a BridgeAttribute, taking its array, collection
 * and map flags and its type data from a TypeInfo at construction. The native type, getter prefix
 * and container type are kept as quiet property values, not as fields. For arrays, collections and
 * maps, the element type replaces the declared type, and multiplicity becomes zero-to-many.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.uml.BridgeAttribute;
import ch.e2e.builder.compiler.uml.BridgeClass;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Multiplicity;

public class Attribute extends BridgeAttribute implements Completable{
    private ElementParent elementParent;
    private boolean array = false;
    private int arrayDimension = 0;
    private boolean collection = false;
    private boolean map = false;

    public Attribute(String name, TypeInfo typeInfo, String getterPrefix, ElementParent parent, Helpers helpers) {
       this(name, typeInfo, parent, helpers);
        setGetterPrefix(getterPrefix);
    }

    public Attribute(String name, TypeInfo typeInfo, ElementParent parent, Helpers helpers) {
        super(name, helpers.getStereotypeFactory().getStereotype("JavaAttribute"), helpers);
        this.elementParent = parent;
        setTypeInfo(typeInfo);
    }

    /**
     * Runs once, from the constructor. The flags it sets decide which branch getNativeArrayElement
     * takes.
     */
    private void setTypeInfo(TypeInfo typeInfo){
        array = typeInfo.isArray();
        arrayDimension = typeInfo.getArrayDimension();
        collection = typeInfo.isCollection();
        map = typeInfo.isMap();
        setTypeClass(typeInfo.getBridgeType());
        setNativeType(typeInfo.getNativeType());
        // setArrayElement overwrites the type class and native type set just above, so these
        // attributes end up typed by their element.
        if(array || collection || map){
            setArrayElement(typeInfo.getArrayElement(), typeInfo.getNativeArrayElement());
        }
        // The declared native type is saved under its own key because nativeType was just replaced
        // with the element type.
        if(collection || map){
            setPropertyValueQuietly("nativeArrayType", typeInfo.getNativeType());
        }
    }

    public String getGetterPrefix() {
        return (String)getPropertyValueQuietly("getterPrefix");
    }

    public void setGetterPrefix(String prefix) {
        setPropertyValueQuietly("getterPrefix", prefix);
    }

    public ElementParent getAttributeParent() {
        return elementParent;
    }

    public BridgeClass getArrayElement() {
        return getTypeClass();
    }

    public void setArrayElement(BridgeClass bridgeType, String javaType) {
        setTypeClass(bridgeType);
        // A null element type also clears the native type, leaving both for a later completion
        // step to fill in.
        if(bridgeType != null){
            setNativeType(javaType);
        } else {
            setNativeType(null);
        }
        setMultiplicity(Multiplicity.createMultiplicity(Multiplicity.ZERO_2_N));
    }

    public String getNativeType() {
        return (String)getPropertyValueQuietly("nativeType");
    }

    private void setNativeType(String javaType) {
        setPropertyValueQuietly("nativeType", javaType);
    }

    public String getNativeArrayElement() {
        String result;
        // Collections return the saved container type; arrays and maps return nativeType, which
        // holds the element type.
        if(collection){
            result = (String)getPropertyValueQuietly("nativeArrayType");
        } else {
            result = getNativeType(); // may be primitive type
        }
        return result;
    }

    public boolean isArray() {
        return array;
    }

    public int getArrayDimension() {
        return arrayDimension;
    }

    public boolean isCollection() {
        return collection;
    }

    public boolean isMap() {
        return map;
    }
}
