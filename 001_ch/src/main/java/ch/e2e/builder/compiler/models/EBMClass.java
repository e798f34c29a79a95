package ch.e2e.builder.compiler.models;

/**
 * A class (or data type or interface).
 */
public class EBMClass extends EBMElement {

    EBMClass(String xmiId, String name, EBMElement parent) {
        super(xmiId, name, parent);
    }

    /**
     * @return the nested class with the name, or null
     */
    public EBMClass findClass(String name) {
        return findChild(EBMClass.class, name);
    }

    public Iterable<EBMEnumeration> getEnumerations() {
        return getChildren(EBMEnumeration.class);
    }

    public Iterable<EBMProperty> getProperties() {
        return getChildren(EBMProperty.class);
    }
}
