/*
 * Base for library elements whose name and version JAXB reads as XML attributes; subclasses
 * inherit both fields, and the accessors store and return the strings unchanged.
 */
package ch.e2e.builder.compiler.document.json.library;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A library element with a name and a version.
 */
public abstract class LibraryVersioned {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String version;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }
}
