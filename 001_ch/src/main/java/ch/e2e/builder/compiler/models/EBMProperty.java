package ch.e2e.builder.compiler.models;

/**
 * A property of a class, stereotype (a tag) or customization.
 */
public class EBMProperty extends EBMTypedElement {

    private final boolean readOnly;
    private final EBMDefaultValue defaultValue;

    EBMProperty(String xmiId, String name, EBMElement parent, String typeKey, String multiplicityValue, boolean readOnly,
            EBMDefaultValue defaultValue) {
        super(xmiId, name, parent, typeKey, multiplicityValue);
        this.readOnly = readOnly;
        this.defaultValue = defaultValue;
    }

    public EBMDefaultValue getDefaultValue() {
        return defaultValue;
    }

    /**
     * @return the type if it is an element of the models, otherwise null
     */
    public EBMElement getType() {
        return getTypeKey() == null ? null : EBMHelper.getElement(getTypeKey());
    }

    /**
     * @return the name of the type (of an outside type the part after <code>#</code>), null when untyped
     */
    public String getTypeName() {
        EBMElement type = getType();
        if (type != null) {
            return type.getName();
        }
        return getTypeKey() == null ? null : getTypeKey().substring(getTypeKey().indexOf('#') + 1);
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
