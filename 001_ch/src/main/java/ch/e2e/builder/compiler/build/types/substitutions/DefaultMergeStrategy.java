/*
 * Turns one substitute declaration into shared state on a SubstitutionsTabfile. It finds or
 * creates the variable, then finds or creates the templated file keyed by template, and links the
 * two. It records a Substitute only when that link is new, then places the variable in the
 * category and section view. Subclasses change the lookup by overriding the protected helpers, and
 * a null variable from getVariable skips all later steps.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;

import java.util.ArrayList;
import java.util.Map;

import org.w3c.dom.Element;

public class DefaultMergeStrategy implements MergeStrategy {

    @Override
    public void addSubstitute(SubstitutionsTabfile substitutions, Element substituteNode,
                              String categoryName, String sectionName, String targetName, String template, String varName, String friendlyId, String label, String defaultValue, String type, ArrayList<String> enumerators) {
        boolean isForwardDeclaration = Boolean.parseBoolean(substituteNode.getAttribute("definedElsewhere"));
        Variable variable = getVariable(substitutions.getVariables(), varName, friendlyId, label, defaultValue, type, enumerators, isForwardDeclaration);
        // Only an empty target falls back to the template name; a null target is kept as it is.
        if ("".equals(targetName)) {
            targetName = template;
        }

        if (variable != null) {
            TemplatedFile templatedFile = getTemplatedFile(substitutions.getTemplates(), template, targetName);
            boolean fileAdded = variable.addFile(templatedFile);
            // A Substitute is recorded only when addFile returns true, so repeating the same
            // variable and file pair adds no second Substitute.
            if (fileAdded) {
                Substitute substitute = new Substitute(isForwardDeclaration);
                // A forward declaration carries only target, template and variable name, and its
                // descriptive fields stay unset.
                if (!isForwardDeclaration) {
                    substitute.setCategory(categoryName);
                    substitute.setSection(sectionName);
                    substitute.setMergeStrategy(variable.getMergeStrategyName());
                    substitute.setFriendlyId(friendlyId);
                    substitute.setLabel(label);
                    substitute.setDefaultValue(defaultValue);
                    substitute.setType(type);
                    substitute.setEnumerators(enumerators);
                }
                substitute.setTarget(targetName);
                substitute.setTemplate(template);
                substitute.setVariableName(variable.getName());
                substitutions.addSubstitute(substitute);
            }
            // The view is updated even when no new Substitute was recorded.
            createView(substitutions.getViewStructure(), categoryName, sectionName, variable);
        }
    }

    /**
     * Lookup is by varName. A forward declaration creates a bare variable, which a later full
     * declaration fills in through the isDefined check below. Once a variable reports isDefined,
     * later full declarations leave its fields unchanged.
     */
    protected Variable getVariable(Map<String, Variable> variableMap, String varName, String friendlyId, String label, String defaultValue, String type, ArrayList<String> enumerators, boolean isForwardDeclaration) {
        Variable variable;
        variable = variableMap.get(varName);
        if (variable == null) {
            if (isForwardDeclaration) {
                variable = new Variable(varName);
            }
            else {
                variable = new Variable(varName, friendlyId, label, defaultValue, type, enumerators);
            }
            variableMap.put(variable.getName(), variable);
        }
        else if (!isForwardDeclaration && !variable.isDefined()) {
            variable.setFriendlyId(friendlyId);
            variable.setLabel(label);
            variable.setDefaultValue(defaultValue);
            variable.setType(type);
            variable.setEnumerators(enumerators);
            variable.setDefined(true);
        }
        return variable;
    }

    protected TemplatedFile getTemplatedFile(Map<String, TemplatedFile> templatedFileMap, String template, String targetName) {
        TemplatedFile templatedFile;
        // Keyed by template only, so a later call with the same template but another target reuses
        // the first file and its target.
        templatedFile = templatedFileMap.get(template);
        if (templatedFile == null) {
            templatedFile = new TemplatedFile(targetName, template);
            templatedFileMap.put(template, templatedFile);
        }
        return templatedFile;
    }

    protected void createView(Map<String, Category> categories, String categoryName, String sectionName, Variable variable) {
        // A variable that lacks either a category name or a section name stays out of the view.
        if (categoryName!= null && !categoryName.isEmpty() && sectionName !=null && !sectionName.isEmpty()) {
            Category category = categories.get(categoryName);
            if (category == null) {
                category = new Category(categoryName);
                categories.put(categoryName, category);
            }
            // A fresh section holding one variable is merged, so an existing section with this
            // label just gains the variable.
            Section section = new Section(sectionName);
            section.appendOverride(variable);
            category.mergeSection(section);
        }
    }
}
