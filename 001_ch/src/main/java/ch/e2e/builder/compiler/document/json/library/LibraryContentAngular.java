package ch.e2e.builder.compiler.document.json.library;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * <p>LibraryContentAngular class.</p>
 */
public class LibraryContentAngular {

    @XmlElement(name = "package")
    private LibraryAngularPackage aPackage;

    @XmlAttribute
    private String module;

    /**
     * <p>Getter for the field <code>aPackage</code>.</p>
     *
     * @return a {@link ch.e2e.builder.compiler.document.json.library.LibraryAngularPackage} object.
     */
    public LibraryAngularPackage getPackage() {
        return aPackage;
    }

    /**
     * <p>Setter for the field <code>aPackage</code>.</p>
     *
     * @param aPackage a {@link ch.e2e.builder.compiler.document.json.library.LibraryAngularPackage} object.
     */
    public void setPackage(LibraryAngularPackage aPackage) {
        this.aPackage = aPackage;
    }

    /**
     * <p>Getter for the field <code>module</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getModule() {
        return module;
    }

    /**
     * <p>Setter for the field <code>module</code>.</p>
     *
     * @param module a {@link java.lang.String} object.
     */
    public void setModule(String module) {
        this.module = module;
    }
}
