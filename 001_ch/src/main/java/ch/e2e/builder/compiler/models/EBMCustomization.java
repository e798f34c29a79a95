package ch.e2e.builder.compiler.models;

/**
 * The customization of a stereotype: the class nested in the stereotype that describes names,
 * documentation, children, dependencies, operations and tag customizations of its elements.
 */
public class EBMCustomization extends EBMElement {

    EBMCustomization(String xmiId, String name, EBMElement parent) {
        super(xmiId, name, parent);
    }

    /**
     * @return the nested class with the name, or null
     */
    public EBMClass findClass(String name) {
        return findChild(EBMClass.class, name);
    }

    /**
     * @return the nested enumeration with the name, or null
     */
    public EBMEnumeration findEnumeration(String name) {
        return findChild(EBMEnumeration.class, name);
    }

    public Iterable<EBMEnumeration> getEnumerations() {
        return getChildren(EBMEnumeration.class);
    }

    public Iterable<EBMOperation> getOperations() {
        return getChildren(EBMOperation.class);
    }

    public Iterable<EBMProperty> getProperties() {
        return getChildren(EBMProperty.class);
    }
}
