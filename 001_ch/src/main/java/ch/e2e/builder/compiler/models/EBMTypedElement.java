package ch.e2e.builder.compiler.models;

/**
 * An element with a type and a multiplicity.
 */
public class EBMTypedElement extends EBMElement {

    private final String typeKey;
    private final String multiplicityValue;

    EBMTypedElement(String xmiId, String name, EBMElement parent, String typeKey, String multiplicityValue) {
        super(xmiId, name, parent);
        this.typeKey = typeKey;
        this.multiplicityValue = multiplicityValue;
    }

    /**
     * @return the multiplicity like <code>1</code>, <code>0..1</code> or <code>0..*</code>
     */
    public String getMultiplicityValue() {
        return multiplicityValue;
    }

    /**
     * @return the key of the type (<code>ebm:&lt;id&gt;</code>, <code>uml:PrimitiveTypes.xmi#String</code>,
     *         <code>uml:UML.xmi#Class</code>), null when untyped
     */
    public String getTypeKey() {
        return typeKey;
    }
}
