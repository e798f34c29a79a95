package ch.e2e.builder.compiler.document.json.library;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The npm package of a library's Angular part; <code>file</code> names a bundled
 * <code>.tgz</code> in <code>libraries/</code>, null when the package comes from a registry.
 */
public class LibraryAngularPackage {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String version;

    @XmlAttribute
    private String file;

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

    public String getFile() {
        return file;
    }

    public void setFile(final String file) {
        this.file = file;
    }
}
