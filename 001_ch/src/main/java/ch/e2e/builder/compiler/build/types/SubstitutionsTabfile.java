/*
 * Gathers substitution entries from tabfile table elements and writes them out as a Substitutions
 * XML document. appendTable selects the tables for the current configuration, expands them through
 * doReplace and feeds each element to addSubstitute. addSubstitute applies per-element overrides,
 * filters library templates through isAllowed and hands everything to a MergeStrategy that is
 * found by name and cached. The strategy receives this object, whose template, variable and
 * view-structure maps and substitute list are what serialize writes. removeVariableFromTemplate
 * undoes one variable's link to a template.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.types.substitutions.Category;
import ch.e2e.builder.compiler.build.types.substitutions.MergeStrategy;
import ch.e2e.builder.compiler.build.types.substitutions.Substitute;
import ch.e2e.builder.compiler.build.types.substitutions.TemplatedFile;
import ch.e2e.builder.compiler.build.types.substitutions.Variable;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.dom.DomUtilities;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class SubstitutionsTabfile extends XmlTabfile {

    /**
     * Linked maps keep insertion order, so serialized Files, Variables and Display entries appear
     * in the order they were added.
     */
    private Map<String, TemplatedFile> templates = new LinkedHashMap<String, TemplatedFile>();
    private Map<String, Variable> variables = new LinkedHashMap<String, Variable>();
    private Map<String, Category> viewStructure = new LinkedHashMap<String, Category>();
    /**
     * Cache of strategy instances keyed by fully qualified class name, so each strategy class is
     * instantiated at most once per tabfile.
     */
    private Map<String, MergeStrategy> strategies = new LinkedHashMap<String, MergeStrategy>();

    /**
     * Only the library form of serialize writes these.
     */
    private List<Substitute> substitutes = new ArrayList<Substitute>();

    public SubstitutionsTabfile(String rootElementName, String name, String filename) {
        super(rootElementName, name, filename);
        // Starts with an empty Substitutions root; the library form of serialize appends to it,
        // and the other form replaces it.
        setTabfileDocument(DomUtilities.newDocument("Substitutions"));
    }

    /**
     * hasAttribute separates a missing attribute from an empty one, so an attribute written as an
     * empty string returns that empty string instead of the default.
     */
    private String getAttrDefault(Element element, String attrName, String defaultValue) {
        if (element.hasAttribute(attrName)) {
            return element.getAttribute(attrName);
        } else {
            return defaultValue;
        }
    }

    /**
     * Remove the components needed to use a variable.
     *
     * @param variableName The variable which is being removed.
     * @param template     The blueprint in which the variable has been found.
     */
    public void removeVariableFromTemplate(String variableName, String template) {
        // The variable forgets the template first. The variable is dropped once no dependent files
        // remain, and the file's template entry once its variable count reaches zero. Every
        // substitute pairing this variable with that template is removed. An unknown variable name
        // does nothing.
        Variable variable = getVariables().get(variableName);
        if (variable != null) {
            TemplatedFile file = variable.removeFile(template);
            if (variable.getDependentFiles().isEmpty()) {
                getVariables().remove(variableName);
            }
            if (file != null) {
                if (file.getVariableCount() <= 0) {
                    templates.remove(file.getTemplate());
                }
                Iterator<Substitute> iterator = substitutes.iterator();
                while (iterator.hasNext()) {
                    Substitute substitute = iterator.next();
                    if (substitute.getVariableName().equals(variableName) && substitute.getTemplate().equals(file.getTemplate())) {
                        iterator.remove();
                    }
                }
            }
        }
    }


    /**
     * @return the templates
     */
    public Map<String, TemplatedFile> getTemplates() {
        return templates;
    }

    /**
     * @return the variables
     */
    public Map<String, Variable> getVariables() {
        return variables;
    }

    /**
     * @return the structure
     */
    public Map<String, Category> getViewStructure() {
        return viewStructure;
    }

    @Override
    public void doMergePostProcess(SubstitutionsTabfile substitutions, boolean library) throws XPathExpressionException {
        // Left blank intentionally. No post-processing necessary.
    }

    @Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService) {
        // A table with a non-empty configurationID is skipped unless that ID equals the
        // configuration element's classifierID; for example, configurationID B against
        // classifierID A adds nothing but still returns true.
        String tableConfigurationId = table.getAttribute("configurationID");
        if (tableConfigurationId != null && !"".equals(tableConfigurationId)) {
            String configurationID = configurationElement.getAttribute("classifierID");
            if (!tableConfigurationId.equals(configurationID)) {
                return true;
            }
        }

        // A non-null library service marks a library merge, which isAllowed later uses to filter
        // templates.
        boolean library = libraryService != null;
        NodeList variableElements = table.getChildNodes();
        // A table whose only child is a text node is first expanded by doReplace, and the children
        // of the replacement become the entries.
        if (variableElements != null && variableElements.getLength() == 1 && table.getFirstChild() instanceof Text) {
            Node replacedNode = doReplace(table, configurationElement, compilableObject);
            variableElements = replacedNode.getChildNodes();
        }
        if (variableElements != null && variableElements.getLength() > 0) {
            // Table-level defaults that each entry may override. Category falls back to Add-Ons
            // and the merge strategy to default, while section, target and template come back
            // empty when missing, because DOM getAttribute returns an empty string.
            String categoryName = getAttrDefault(table, "category", "Add-Ons");
            String sectionName = table.getAttribute("section");
            String targetName = table.getAttribute("target");
            String templateName = table.getAttribute("template");
            String mergeStrategy = getAttrDefault(table, "mergeStrategy", "default");

            Iterator<Element> it = DomUtilities.elementIterator(variableElements);
            while (it.hasNext()) {
                // Each child element is expanded by doReplace. A null result is skipped, an
                // Element becomes one substitute, and a DocumentFragment contributes each of its
                // child elements.
                Node currentNode = doReplace(it.next(), configurationElement, compilableObject);
                if (currentNode == null) {
                    continue;
                }

                if (currentNode instanceof Element) {
                    addSubstitute((Element) currentNode, categoryName, sectionName, targetName, templateName,
                            mergeStrategy, library);
                } else if (currentNode instanceof DocumentFragment) {
                    NodeList substitutions = currentNode.getChildNodes();
                    Iterator<Element> it2 = DomUtilities.elementIterator(substitutions);
                    while (it2.hasNext()) {
                        addSubstitute(it2.next(), categoryName, sectionName, targetName, templateName, mergeStrategy, library);
                    }
                }
            }
        }
        // Returns true on every path, including skipped tables.
        return true;
    }

    /**
     * A failed lookup or instantiation is printed and yields null. Failures are not cached, so the
     * same name is tried again on the next call.
     */
    private MergeStrategy getStrategy(String mergeStrategyAttributeValue) {
        MergeStrategy strategy = null;
        try {
            // Strategy classes are looked up by name in the substitutions subpackage and cached.
            String strategyClassName = getClass().getPackage().getName() + ".substitutions." + CompilerConstants.createClassName(mergeStrategyAttributeValue) + "MergeStrategy";
            strategy = strategies.get(strategyClassName);
            if (strategy == null) {
                // newInstance needs an accessible no-argument constructor on the strategy class.
                Class strategyClass = Class.forName(strategyClassName);
                strategy = (MergeStrategy) strategyClass.newInstance();
                strategies.put(strategyClassName, strategy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strategy;
    }

    /**
     * Appends directly, without the isAllowed filter or a merge strategy.
     */
    public void addSubstitute(Substitute substitute) {
        substitutes.add(substitute);
    }

    /**
     * Reads a Element including Substitution information from a tabfile and appends it to this substitutions tabfile.
     *
     * @param element       Information from a tabfile
     * @param categoryName  Name of the classification of the template.
     * @param sectionName   Name of the group in the category containing a set of templates.
     * @param targetName    File to be generated for usage in the repository.
     * @param templateName  Template of a blueprint from the repository.
     * @param mergeStrategy The kind of handling for multiple substitution entries referring to the same variable.
     * @param library       <code>true</code> if a .library.tabfiles file is merged.
     */
    public void addSubstitute(Element element,
                              String categoryName,
                              String sectionName,
                              String targetName,
                              String templateName,
                              String mergeStrategy,
                              boolean library) {
        // Element attributes override the table's target and template before filtering, so
        // isAllowed sees the effective template.
        targetName = getAttrDefault(element, "target", targetName);
        templateName = getAttrDefault(element, "template", templateName);
        if (!isAllowed(element, targetName, templateName, library)) {
            // substitutions are not valid
            return;
        }

        // mandatory values, taken from the element. The other attribute are determined through
        // additional information from other elements.
        String varName = element.getAttribute("variableName");

        String varFriendlyId = element.getAttribute("friendlyId");
        String varLabel = element.getAttribute("label");
        String varDefault = element.getAttribute("default");
        String varType = element.getAttribute("type");
        // getElementsByTagName matches enumerator elements at any depth below this element, and
        // their values are collected in document order.
        NodeList enumerators = element.getElementsByTagName("enumerator");
        ArrayList<String> enumeratorList = new ArrayList<>();

        Iterator<Element> it = DomUtilities.elementIterator(enumerators);
        while (it.hasNext()) {
            Element enumerator = it.next();
            enumeratorList.add(enumerator.getAttribute("value"));
        }

        // View structure. This is related to the rendering pane.
        categoryName = getAttrDefault(element, "category", categoryName);
        sectionName = getAttrDefault(element, "section", sectionName);

        // determine the strategy for handling the substitution implications.
        mergeStrategy = getAttrDefault(element, "mergeStrategy", mergeStrategy);

        // The resolved values go to the strategy, which receives this tabfile to record the
        // result.
        MergeStrategy strategy = getStrategy(mergeStrategy);

        strategy.addSubstitute(this,
                element,
                categoryName,
                sectionName,
                targetName,
                templateName,
                varName,
                varFriendlyId,
                varLabel,
                varDefault,
                varType,
                enumeratorList);
    }

    /**
     * Filters which of those Templates of the library.tabfiles will be deployed for a standalone module.
     *
     * @param element      The element for which a substitution shall be added.
     * @param targetName   Name of the file representing the template once the module is deployed.
     * @param templateName Name of the file inside the resources of a blueprint.
     * @param library      <code>true</code> if a .library.tabfiles file is merged.
     * @return <code>true</code> if the file shall be added, <code>false</code> otherwise.
     */
    private boolean isAllowed(Element element, String targetName, String templateName, boolean library) {
        // parseBoolean yields false for a missing attribute, so an entry must say
        // definedElsewhere="true" to bypass the filter.
        boolean isForwardDeclaration = Boolean.parseBoolean(element.getAttribute("definedElsewhere"));

        // Only library merges are filtered: there the four listed templates are rejected unless
        // the entry is a forward declaration. For example, template Main/CTRL/base with no
        // definedElsewhere returns false.
        if (library && !isForwardDeclaration) {
            return ("AddOns/HTTP/service".equals(templateName) ||
                    "AddOns/REST/service".equals(templateName) ||
                    "AddOns/SOAP/Service/base".equals(templateName) ||
                    "Main/CTRL/base".equals(templateName)) ? false : true;
        }
        else {
            return true;
        }
    }


    @Override
    public void serialize(OutputStream outputStream, boolean indent, boolean library) throws Exception {
        // The library form names the existing root substitutions and appends the DOM of each
        // Substitute in list order.
        if (library) {
            Element rootElement = getTabfileDocument().getDocumentElement();
            rootElement.setAttribute("name", "substitutions");
            for (Substitute substitute : substitutes) {
                substitute.buildDom(rootElement, library);
            }
        } else {
            // The other form builds a fresh document from the maps and swaps it in before writing.
            Document document = DomUtilities.newDocument("Substitutions");
            Element rootElement = document.getDocumentElement();
            Element filesElement = document.createElement("Files");
            for (TemplatedFile file : templates.values()) {
                // Files with an empty template or target are left out.
                if (!"".equals(file.getTemplate()) && !"".equals(file.getTarget())) {
                    Element fileElement = document.createElement("File");
                    fileElement.setAttribute("template", file.getTemplate());
                    fileElement.setAttribute("target", file.getTarget());
                    filesElement.appendChild(fileElement);
                }
            }
            rootElement.appendChild(filesElement);
            Element dependenciesElement = document.createElement("Dependencies");
            Element variablesElement = document.createElement("Variables");
            for (Variable v : variables.values()) {
                // Each variable gets one Depending element listing the templates of its dependent
                // files, skipping empty template names, and one Variable element with its
                // attributes and enumerators.
                Element dependingElement = document.createElement("Depending");
                dependingElement.setAttribute("on", v.getName());
                for (TemplatedFile t : v.getDependentFiles().values()) {
                    if (!"".equals(t.getTemplate())) {
                        Element dependentElement = document.createElement("Dependent");
                        dependentElement.setAttribute("template", t.getTemplate());
                        dependingElement.appendChild(dependentElement);
                    }
                }
                dependenciesElement.appendChild(dependingElement);
                Element variableElement = document.createElement("Variable");
                variableElement.setAttribute("name", v.getName());
                // friendlyId is written only when non-null and non-empty; type and default are
                // always set.
                if (v.getFriendlyId() != null && !"".equals(v.getFriendlyId())) {
                    variableElement.setAttribute("friendlyId", v.getFriendlyId());
                }
                variableElement.setAttribute("type", v.getType());

                if (v.getEnumerators() != null && !v.getEnumerators().isEmpty()) {
                    for (String enumerator : v.getEnumerators()) {
                        Element enumeratorElement = document.createElement("enumerator");
                        enumeratorElement.setAttribute("value", enumerator);
                        variableElement.appendChild(enumeratorElement);
                    }
                }
                variableElement.setAttribute("default", v.getDefaultValue());
                variablesElement.appendChild(variableElement);
            }
            rootElement.appendChild(dependenciesElement);
            rootElement.appendChild(variablesElement);
            Element displayElement = document.createElement("Display");
            // Each category writes its own part of the Display section.
            for (Category c : viewStructure.values()) {
                c.appendTo(displayElement);
            }
            rootElement.appendChild(displayElement);

            // The parent's serialize writes the current tabfile document, so the document must be
            // replaced before the call below.
            setTabfileDocument(document);
        }
        super.serialize(outputStream, indent, library);
    }

}
