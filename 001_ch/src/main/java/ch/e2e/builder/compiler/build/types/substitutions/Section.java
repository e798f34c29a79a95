/*
 * Named group of variables for the view, keyed by variable name so that a later variable with the
 * same name replaces the earlier one. The group is written as a Section DOM element.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class Section {

    private String label;
    private Map<String, Variable> overrides = new LinkedHashMap<>();

    public Section(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Map<String, Variable> getOverrides() {
        return overrides;
    }

    public void appendOverride(Variable variable) {
        overrides.put(variable.getName(), variable);
    }

    /**
     * putAll keeps the original position of an existing name but replaces its value.
     */
    public void appendOverrides(Map<String, Variable> overrides) {
        this.overrides.putAll(overrides);
    }

    public void appendTo(Element parent) {
        Element section = parent.getOwnerDocument().createElement("Section");
        for (Variable variable : overrides.values()) {
            // Variables with no dependent files are left out, and a section that ends up with
            // nothing is not appended.
            if (!variable.getDependentFiles().isEmpty()) {
                variable.appendForViewTo(section);
            }
        }
        if (section.hasChildNodes()) {
            section.setAttribute("label", label);
            parent.appendChild(section);
        }
    }
}
