/*
 * Contract for named elements with a settable BridgeClass type, array detection, element-type
 * lookup and a signature.
 */
package ch.e2e.builder.compiler.uml;

public interface TypedElement {

   public BridgeClass getTypeClass();

   public void setTypeClass(BridgeClass typeClass);

   public BridgeClass getArrayElementType() throws ArrayAccessException;

   public boolean isArray();

   public String getSignature();

   public String getName();
}
