/*
 * Base for IDL elements that carry a name, bound to the name attribute.
 */
package ch.e2e.builder.compiler.document.json.idl;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * IDL element with a name.
 */
public abstract class IdlNamed extends IdlElement {

    @XmlAttribute
    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
