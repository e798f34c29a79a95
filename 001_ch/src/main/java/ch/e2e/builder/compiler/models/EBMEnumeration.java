/*
 * An enumeration node whose direct children are split by exact class into literals and properties.
 */
package ch.e2e.builder.compiler.models;

import java.util.List;

/**
 * An enumeration; its literals are plain elements.
 */
public class EBMEnumeration extends EBMElement {

    EBMEnumeration(String xmiId, String name, EBMElement parent) {
        super(xmiId, name, parent);
    }

    /**
     * Only plain EBMElement children match, which is how EBMHelper creates literals.
     */
    public List<EBMElement> getOwnedLiterals() {
        return getChildren(EBMElement.class);
    }

    public Iterable<EBMProperty> getProperties() {
        return getChildren(EBMProperty.class);
    }
}
