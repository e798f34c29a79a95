/*
 * A JAXB-bound form element in the library namespace, holding the form's name, component and class
 * as string attributes plus its event list, each read or replaced through a getter and setter with
 * no checks.
 */
package ch.e2e.builder.compiler.document.json.library;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A form a library exposes: its component, its data class and the events of its elements
 * (<code>&lt;element&gt;.&lt;event&gt;</code>).
 */
@XmlRootElement(name = "form", namespace = LibraryDocument.LIBRARY_NAMESPACE)
public class LibraryForm implements LibraryDocument {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String component;

    /**
     * Named class_ because class is a Java keyword; the annotation keeps class as the XML
     * attribute name.
     */
    @XmlAttribute(name = "class")
    private String class_;

    /**
     * Starts empty, so a new form returns a list rather than null; the getter hands out this list
     * itself, so callers that add to it change the form.
     */
    private List<String> formEvents = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(final String component) {
        this.component = component;
    }

    public String getClass_() {
        return class_;
    }

    public void setClass_(final String class_) {
        this.class_ = class_;
    }

    public List<String> getFormEvents() {
        return formEvents;
    }

    public void setFormEvents(final List<String> formEvents) {
        this.formEvents = formEvents;
    }
}
