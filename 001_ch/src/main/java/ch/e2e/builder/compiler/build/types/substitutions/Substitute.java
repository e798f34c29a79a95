/*
 * Holds the fields of one Substitute element and turns them into attributes when built. A forward
 * declaration writes only target, template, variableName and a definedElsewhere flag. A full
 * declaration also writes category, section, merge strategy, label, default and type, plus
 * friendlyId when it is non-empty. Attributes are set on each buildDom call, just before the
 * SimpleElement base builds the node.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * DTO Model for the <Substitute> sections
 */
public class Substitute extends SimpleElement {

    private String category;

    private String section;

    private String target;

    private String template;

    /**
     * Set from the variable's getMergeStrategyName, for example "JavaOption" for the JVM variable
     * classes.
     */
    private String mergeStrategy;

    private String variableName;

    private String friendlyId;

    private String label;

    private String defaultValue;

    private String type;

    /**
     * Stored and returned, but buildDom does not write it.
     */
    private ArrayList<String> enumerators;

    /**
     * Set in the constructor, and it decides which group of attributes buildDom writes.
     */
    private boolean isForwardDeclaration;

    public Substitute(boolean isForwardDeclaration) {
        this.isForwardDeclaration = isForwardDeclaration;
    }

    @Override
    public String getElementName() {
        return "Substitute";
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getMergeStrategy() {
        return mergeStrategy;
    }

    public void setMergeStrategy(String mergeStrategy) {
        this.mergeStrategy = mergeStrategy;
    }

    public String getVariableName() {
        return variableName;
    }

    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    public String getFriendlyId() {
        return friendlyId;
    }

    public void setFriendlyId(String friendlyId) {
        this.friendlyId = friendlyId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Apart from friendlyId, field values go to setAttribute without any null check.
     */
    @Override
    public Element buildDom(Element parent, boolean createNode) {
        if(!isForwardDeclaration()){
            setAttribute("category", getCategory());
            setAttribute("section", getSection());
            setAttribute("mergeStrategy", getMergeStrategy());
            // A null or empty friendlyId leaves the attribute out rather than writing it blank.
            if (this.getFriendlyId() != null && !"".equals(this.getFriendlyId())) {
                setAttribute("friendlyId", getFriendlyId());
            }
            setAttribute("label", getLabel());
            setAttribute("default", getDefaultValue());
            setAttribute("type", getType());
        }
        else {
            // This is the attribute DefaultMergeStrategy reads to detect a forward declaration.
            setAttribute("definedElsewhere", "true");
        }
        // These three are written for both kinds of declaration.
        setAttribute("target", getTarget());
        setAttribute("template", getTemplate());
        setAttribute("variableName", getVariableName());
        return super.buildDom(parent, createNode);
    }

    public boolean isForwardDeclaration() {
        return isForwardDeclaration;
    }

    public void setForwardDeclaration(boolean forwardDeclaration) {
        isForwardDeclaration = forwardDeclaration;
    }

    public ArrayList<String> getEnumerators() {
        return enumerators;
    }

    public void setEnumerators(ArrayList<String> enumerators) {
        this.enumerators = enumerators;
    }
}
