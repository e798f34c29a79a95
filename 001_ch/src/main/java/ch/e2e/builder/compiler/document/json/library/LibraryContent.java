package ch.e2e.builder.compiler.document.json.library;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>LibraryContent class.</p>
 */
public class LibraryContent {

    @XmlAttribute
    private Implementation implementation;

    private LibraryContentAngular angular;

    private List<String> forms;

    /**
     * <p>Getter for the field <code>implementation</code>.</p>
     *
     * @return a {@link ch.e2e.builder.compiler.document.json.library.LibraryContent.Implementation} object.
     */
    public Implementation getImplementation() {
        return implementation;
    }

    /**
     * <p>Setter for the field <code>implementation</code>.</p>
     *
     * @param implementation a {@link ch.e2e.builder.compiler.document.json.library.LibraryContent.Implementation} object.
     */
    public void setImplementation(Implementation implementation) {
        this.implementation = implementation;
    }

    /**
     * <p>Getter for the field <code>angular</code>.</p>
     *
     * @return a {@link ch.e2e.builder.compiler.document.json.library.LibraryContentAngular} object.
     */
    public LibraryContentAngular getAngular() {
        return angular;
    }

    /**
     * <p>Setter for the field <code>angular</code>.</p>
     *
     * @param angular a {@link ch.e2e.builder.compiler.document.json.library.LibraryContentAngular} object.
     */
    public void setAngular(LibraryContentAngular angular) {
        this.angular = angular;
    }

    /**
     * <p>Getter for the field <code>forms</code>.</p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<String> getForms() {
        return forms;
    }

    /**
     * <p>Setter for the field <code>forms</code>.</p>
     *
     * @param forms a {@link java.util.List} object.
     */
    public void setForms(List<String> forms) {
        this.forms = forms;
    }

    /**
     * <p>Implementation enum.</p>
     */
    public enum Implementation {
        json,
        xml,
        lrep
    }
}
