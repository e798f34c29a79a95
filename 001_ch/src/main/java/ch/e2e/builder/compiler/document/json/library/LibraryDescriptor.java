package ch.e2e.builder.compiler.document.json.library;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>LibraryDescriptor class.</p>
 */
@XmlRootElement(name = "descriptor", namespace = LibraryDocument.LIBRARY_NAMESPACE)
public class LibraryDescriptor extends LibraryVersioned implements LibraryDocument {

    private LibraryContent content;

    /**
     * <p>Getter for the field <code>content</code>.</p>
     *
     * @return a {@link ch.e2e.builder.compiler.document.json.library.LibraryContent} object.
     */
    public LibraryContent getContent() {
        return content;
    }

    /**
     * <p>Setter for the field <code>content</code>.</p>
     *
     * @param content a {@link ch.e2e.builder.compiler.document.json.library.LibraryContent} object.
     */
    public void setContent(LibraryContent content) {
        this.content = content;
    }
}
