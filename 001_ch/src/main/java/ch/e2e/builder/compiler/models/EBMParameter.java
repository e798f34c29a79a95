package ch.e2e.builder.compiler.models;

/**
 * A parameter of an operation.
 */
public class EBMParameter extends EBMTypedElement {

    private final String direction;

    EBMParameter(String xmiId, String name, EBMElement parent, String typeKey, String multiplicityValue, String direction) {
        super(xmiId, name, parent, typeKey, multiplicityValue);
        this.direction = direction;
    }

    /**
     * @return <code>in</code>, <code>out</code>, <code>inout</code> or <code>return</code>
     */
    public String getDirection() {
        return direction;
    }
}
