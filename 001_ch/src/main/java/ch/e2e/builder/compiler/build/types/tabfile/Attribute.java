package ch.e2e.builder.compiler.build.types.tabfile;

import java.util.Objects;

import org.w3c.dom.Element;

/**
 * Attribute of a tab file element.
 */
public class Attribute {
    private final String name;
    private final String value;

    public Attribute(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Sets this attribute on the element of its owner; an attribute without value is left out.
     */
    public void buildDom(Element parent, boolean library) {
        if (value != null) {
            parent.setAttribute(name, value);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Attribute that = (Attribute) o;
        return Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, value);
    }
}
