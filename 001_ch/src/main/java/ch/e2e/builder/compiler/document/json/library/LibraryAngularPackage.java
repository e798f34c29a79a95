package ch.e2e.builder.compiler.document.json.library;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The npm package of a library's Angular part; <code>file</code> names a bundled
 * <code>.tgz</code> in <code>libraries/</code>, null when the package comes from a registry.
 */
public class LibraryAngularPackage extends LibraryVersioned {

    @XmlAttribute
    private String file;

    public String getFile() {
        return file;
    }

    public void setFile(final String file) {
        this.file = file;
    }
}
