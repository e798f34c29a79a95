package ch.e2e.builder.compiler.models;

/**
 * The default value of a property: a literal (<code>value</code>), an instance value (an enumeration
 * literal or instance) or an element value.
 */
public class EBMDefaultValue {

    private final String value;
    private final String type;
    private final String instance;
    private final String element;

    EBMDefaultValue(String value, String type, String instance, String element) {
        this.value = value;
        this.type = type;
        this.instance = instance;
        this.element = element;
    }

    public String getValue() {
        return value;
    }

    /**
     * @return the XMI type like <code>uml:LiteralString</code> or <code>uml:InstanceValue</code>
     */
    public String getType() {
        return type;
    }

    public EBMElement getElement() {
        return EBMHelper.getReference(element);
    }

    public EBMElement getInstance() {
        return EBMHelper.getReference(instance);
    }
}
