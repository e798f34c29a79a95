/*
 * Groups view sections under one label, merges sections that share a label, and writes the group
 * as a Category DOM element.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class Category {

    private String label = "Add-Ons";
    /**
     * Keyed by section label. Insertion order is kept, so sections are written in the order they
     * were first merged.
     */
    private Map<String, Section> sections = new LinkedHashMap<>();

    public Category() {
    }

    public Category(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * A new label stores the given section as it is. For a known label, the incoming overrides are
     * copied into the stored section and the incoming Section object is dropped.
     */
    public void mergeSection(Section section) {
        Section oldSection = sections.get(section.getLabel());
        if (oldSection == null) {
            sections.put(section.getLabel(), section);
        }
        else {
            oldSection.appendOverrides(section.getOverrides());
        }

    }
    public void mergeSection(String label) {
        Section section = new Section(label);
        mergeSection(section);
    }

    public void appendTo(Element parent) {
        Element element = parent.getOwnerDocument().createElement("Category");
        for (Section section : sections.values()) {
            section.appendTo(element);
        }
        // A category whose sections produced no output is not appended, so no empty Category
        // element is written.
        if (element.hasChildNodes()) {
            element.setAttribute("label", label);
            parent.appendChild(element);
        }
    }

    public Map<String, Section> getSections() {
        return sections;
    }
}
