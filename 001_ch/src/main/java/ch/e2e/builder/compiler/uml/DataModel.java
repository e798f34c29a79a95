/*
 * Gathers UML elements into a package tree that mirrors their owning packages, keeps only those of
 * the current module, and writes the result as an XMI transformation document. Elements enter
 * through addElement, which records each XMI id once, places the element in a ModelPackage, notes
 * its stereotypes and then follows related elements recursively. createDocument writes, in order,
 * extension data, the share table, the datamodel tree, the stereotype applications, the mount
 * table and the extended shares. The datamodel and stereotype passes register further modules and
 * extended shares as they run, so the mount table and extended shares must be built after them.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.compiler.document.importer.ExtensionElement;
import ch.e2e.dom.DomUtilities;
import ch.e2e.util.StringTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataModel {

    /**
     * Root of the mirrored package tree, wrapping the root BridgePackage; every placed element
     * hangs below it.
     */
    private ModelPackage model;

    /**
     * Maps each stereotype to the elements that carry it, and each list holds a given XMI id at
     * most once; filled by addStereotypeElement and read by sterotypesToXmi.
     */
    private HashMap<BridgeStereotype, ArrayList<UmlElement>> usedStereotypes;

    /**
     * XMI ids already accepted by addElement; this guard is what ends the mutual recursion between
     * addElement and addChildren on cyclic references.
     */
    private ArrayList<String> addedElements = new ArrayList<String>();

    /**
     * Distinct modules met so far (compared with equals); moduleNames holds the same entries with
     * the file suffix stripped.
     */
    private ArrayList<Module> modules = new ArrayList<Module>();

    private ArrayList<String> moduleNames = new ArrayList<String>();

    /**
     * The current module; checkModule treats elements whose module is null or equal to this one as
     * local.
     */
    private Module module;

    /**
     * Distinct XMI ids of foreign-module packages that were found as mount points by
     * addExtendedShare.
     */
    private ArrayList<String> extendedShares = new ArrayList<String>();

    private List<BridgePackage> sharedPackages;

    private String modelID;

    private String name;

    /**
     * Pushed onto every BridgeOperation in addElement and written as an attribute of the imported
     * extension element.
     */
    private Boolean nameBasedOperationSyntax = false;

    private Helpers helpers;

    /**
     * Handed unchanged to ExtensionElement when the imported element is built.
     */
    Map<String, Object> extensionParameters = new HashMap<String, Object>();

    public void putExtensionParameter(String name, Object value) {
        extensionParameters.put(name, value);
    }

    /**
     * Uses a fresh root package from the packages factory and leaves the name null.
     */
    public DataModel(String idPrefix, Helpers helpers) {
        this(idPrefix, helpers.getPackagesFactory().createRootPackage(), helpers);
    }

    public DataModel(String name, String idPrefix, Helpers helpers) {
        this(name, idPrefix, helpers.getPackagesFactory().createRootPackage(), helpers);
    }

    public DataModel(String idPrefix, BridgePackage root, Helpers helpers) {
        this(null, idPrefix, root, helpers);
    }

    public DataModel(String name, String idPrefix, BridgePackage root, Helpers helpers) {
        this.helpers = helpers;
        this.name = name;
        // String concatenation turns a null name into "null", so idPrefix "p_" with no name gives
        // "p_null_0", and name "M" gives "p_M_77" because "M".hashCode() is 77.
        modelID = idPrefix + name + '_' + (name != null ? name.hashCode() : 0);
        model = new ModelPackage(root);
        usedStereotypes = new HashMap<BridgeStereotype, ArrayList<UmlElement>>();
        sharedPackages = new ArrayList<BridgePackage>();
    }

    protected Helpers getHelpers() {
        return helpers;
    }

    public Boolean isNamedBasedOperationSyntax() {
        return nameBasedOperationSyntax;
    }

    public void setNamedBasedOperationSyntax(Boolean nameBasedOperationSyntax) {
        this.nameBasedOperationSyntax = nameBasedOperationSyntax;
    }

    public String getName() {
        return name;
    }

    public String getModelId() {
        return modelID;
    }

    public Module getModule() {
        return module;
    }

    /**
     * Also registers the module in modules; addMountPoints later removes it again, so the current
     * module never shows up in the mount table.
     */
    public void setModule(Module module) {
        this.module = module;
        addModule(module);
    }

    public ArrayList<Module> getModules() {
        return modules;
    }

    public boolean containsElement(String xmiId) {
        return addedElements.contains(xmiId);
    }

    /**
     * Sets the operation syntax flag even on elements that end up rejected; elements of foreign
     * modules and already added ids are ignored.
     */
    public void addElement(UmlElement umlElement) {

        if (umlElement instanceof BridgeOperation) {
            ((BridgeOperation) umlElement).setNamedBasedOperationSyntax(nameBasedOperationSyntax);
        }

        // The id is stored before the children are visited, so a child that refers back to this
        // element stops at this check.
        if (!addedElements.contains(umlElement.getXmiID()) && checkModule(umlElement.getModule())) {
            addedElements.add(umlElement.getXmiID());
            ModelPackage owningPackage = findOwningPackage(umlElement);
            // A null module is ignored by addModule(Module), so local elements without a module
            // add nothing here.
            addModule(umlElement.getModule());

            // The package is null when the element has no owning package and no usable
            // defaultPackage rule; such an element is not placed in the tree but its stereotypes
            // and related elements are still recorded.
            if (owningPackage != null) {
                owningPackage.addUmlElement(umlElement);
                umlElement.setOwningPackage(owningPackage.getOrigin());
            }

            addStereotypeElement(umlElement);
            addChildren(umlElement);
        }
    }

    /**
     * The mount point is registered only if setModule was already called; a share added earlier is
     * kept in the list but has no mount point.
     */
    public void addSharedPackage(BridgePackage sharedPackage) {
        sharedPackages.add(sharedPackage);
        if (module != null) {
            module.addMountPointId(sharedPackage.getXmiID());
        }
    }

    public List<BridgePackage> getSharedPackages() {
        return sharedPackages;
    }

    public Document createDocument() {
        Document document = DomUtilities.newDocument("XMITransformationModel");
        document.getDocumentElement().setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getModelId());
        document.getDocumentElement().setAttribute("xmlns:xmi", "http://schema.omg.org/spec/XMI/2.1");

        // The extension element comes first so that it is the first child of the root element.
        document.getDocumentElement().appendChild(generateExtensionElement(document));

        addSharedPackages(document);

        Element dataElement = document.createElement("datamodel");
        dataElement.appendChild(toXMI(document));

        Element stereotypes = document.createElement("stereotypes");
        stereotypes.appendChild(sterotypesToXmi(document));

        // Has to run after toXMI and sterotypesToXmi, because both can add modules; the mount
        // table still ends up as a child before datamodel and stereotypes.
        addMountPoints(document);
        document.getDocumentElement().appendChild(dataElement);
        document.getDocumentElement().appendChild(stereotypes);

        // Runs last because extendedShares is filled during the datamodel and stereotype passes.
        updateShares(document);
        return document;
    }

    private Element generateExtensionElement(Document document) {
        return ExtensionElement.createExtensionElement(document, generateExtensionImportedElement(document));
    }

    /**
     * Protected, so subclasses can add more to the imported element; the flag is written as the
     * literal "true" or "false".
     */
    protected Element generateExtensionImportedElement(Document document) {
        Element importedElement = ExtensionElement.createExtensionImportedElement(document, extensionParameters);
        importedElement.setAttribute("nameBasedOperationSyntax", isNamedBasedOperationSyntax() ? "true" : "false");
        return importedElement;
    }

    /**
     * Creates the package path in the tree only for packages of the current module; packages of
     * other modules are silently skipped.
     */
    public void addPackage(BridgePackage owningPackage) {
        if (checkModule(owningPackage.getModule())) {
            findModelPackage(owningPackage);
        }
    }

    public ModelPackage getModel() {
        return model;
    }

    /**
     * One checkedElements list is shared over the whole traversal, so findShares visits each
     * element at most once per call.
     */
    public DocumentFragment toXMI(Document ownerDocument) {
        DocumentFragment documentFragment = ownerDocument.createDocumentFragment();
        ArrayList<UmlElement> checkedElements = new ArrayList<UmlElement>();
        addChildPackages(documentFragment, model.getPackages(), checkedElements);
        return documentFragment;
    }

    /**
     * Sorts stereotypes by name and each stereotype's elements by XMI id so the output order does
     * not depend on hash map order; all prefixes are bound to the same profile namespace on the
     * root element.
     */
    public DocumentFragment sterotypesToXmi(Document ownerDocument) {
        DocumentFragment documentFragement = ownerDocument.createDocumentFragment();

        List<BridgeStereotype> usedStereotypesKeyList = new ArrayList<BridgeStereotype>(usedStereotypes.keySet());
        Collections.sort(usedStereotypesKeyList, new Comparator<BridgeStereotype>() {
            public int compare(BridgeStereotype o1, BridgeStereotype o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });
        for (BridgeStereotype stereotype : usedStereotypesKeyList) {
            // The prefix is the stereotype's owning package name with spaces turned into
            // underscores, e.g. "My Profile" gives the prefix "My_Profile".
            String packageName = stereotype.getOwningPackage().getName().replace(' ', '_');

            String namespaceURI = "http://e2e.ch/bridge/profile";
            ownerDocument.getDocumentElement().setAttribute("xmlns:" + packageName, namespaceURI);

            ArrayList<UmlElement> umlElements = usedStereotypes.get(stereotype);
            Collections.sort(umlElements, new Comparator<UmlElement>() {
                public int compare(UmlElement o1, UmlElement o2) {
                    return o1.getXmiID().compareTo(o2.getXmiID());
                }
            });

            for (UmlElement umlElement : umlElements) {

                Element element = ownerDocument.createElementNS(namespaceURI, packageName + ':' + stereotype.getName());

                // Uses the element's own baseclass when the stereotype accepts it, otherwise the
                // stereotype's default; an element with baseclass "Class" gets the attribute
                // "base_Class".
                if (stereotype.containsBaseclass(umlElement.getBaseclass())) {
                    element.setAttribute("base_" + umlElement.getBaseclass(), umlElement.getXmiID());
                }
                else {
                    element.setAttribute("base_" + stereotype.getDefaultBaseclass(), umlElement.getXmiID());
                }

                // The two hash codes are added as ints, so the sum wraps on overflow and may be
                // negative; the "_typelink" suffix is appended to that number.
                String xmiId = String.valueOf(umlElement.getXmiID().hashCode() + stereotype.getXmiID().hashCode());
                element.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", xmiId + "_typelink");

                // Each defined property is looked up on the element; definitions the element lacks
                // throw NoSuchPropertyException and are skipped, and null or NullValue values are
                // not written.
                for (PropertyDefinition definition : stereotype.getPropertyDefinitions().values()) {
                    try {
                        Property property = umlElement.getProperty(definition.getName(), stereotype);
                        Object value = property.findVisibleValue(umlElement.getProperties().values());
                        if (value != null && !(value instanceof NullValue)) {
                            // A referenced element from another module makes that module part of
                            // the mount table.
                            if (value instanceof UmlElement && !checkModule(((UmlElement) value).getModule())) {
                                addModule(((UmlElement) value).getModule());
                            }
                            property.toXmi(element, value, module, getHelpers().getXmiIDFactory());
                        }
                    }
                    catch (NoSuchPropertyException e) {

                    }
                }

                // The stereotype's own properties are written only when they are required and have
                // a non-null, non-NullValue value.
                for (Property property : stereotype.getProperties().values()) {
                    Object value = property.getValue();
                    if (value != null && !(value instanceof NullValue) && property.isRequired()) {

                        if (value instanceof UmlElement && !checkModule(((UmlElement) value).getModule())) {
                            addModule(((UmlElement) value).getModule());
                        }

                        property.toXmi(element, value, module, getHelpers().getXmiIDFactory());
                    }

                }

                documentFragement.appendChild(element);
            }
            // Registers the stereotype's module and, if it is foreign, the mount point package
            // above the stereotype.
            addModule(stereotype);
        }

        return documentFragement;
    }

    /**
     * If no current module is set, only elements without a module count as local.
     */
    public boolean checkModule(Module module) {
        return module == null || module.equals(this.module);
    }

    /**
     * Strips the suffix before storing the name, so "base.xml.zip" and "base.xml" are both stored
     * as "base"; the module name must not be null.
     */
    public void addModule(Module module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
            String moduleName = module.getName();
            if (moduleName.endsWith(".xml.zip")) {
                moduleName = moduleName.substring(0, moduleName.length() - 8);
            }
            else if (moduleName.endsWith(".xml")) {
                moduleName = moduleName.substring(0, moduleName.length() - 4);
            }
            moduleNames.add(moduleName);
        }
    }

    /**
     * Compares against the stripped names, so callers pass "base" and not "base.xml".
     */
    public boolean containsModule(String name) {
        return moduleNames.contains(name);
    }

    /**
     * Builds the chain from root to leaf by walking owning packages, drops the first entry when
     * its name matches the root, then descends by name and creates missing nodes. Example: R/A/B
     * becomes [R, A, B], then [A, B]. A null argument leaves the chain empty and get(0) throws.
     */
    protected ModelPackage findModelPackage(BridgePackage owningPackage) {
        ArrayList<BridgePackage> packageTree = new ArrayList<BridgePackage>();

        while (owningPackage != null) {
            packageTree.add(0, owningPackage);
            owningPackage = owningPackage.getOwningPackage();
        }

        if (packageTree.get(0).getName().equals(model.getOrigin().getName())) {
            packageTree.remove(0);
        }

        ModelPackage modelPackage = model;

        for (BridgePackage bridgePackage : packageTree) {
            // Matching is by name, so two different packages with the same name under one parent
            // share one node.
            if (modelPackage.getPackage(bridgePackage.getName()) == null) {
                modelPackage = modelPackage.addPackage(bridgePackage);
                // A newly created package has its stereotypes recorded so they are written with
                // the stereotype applications.
                addStereotypeElement(bridgePackage);
            }
            else {
                modelPackage = modelPackage.getPackage(bridgePackage.getName());
            }
        }

        return modelPackage;
    }

    /**
     * A local package is written with its subpackages and elements; a foreign package is written
     * without contents, and only when it sits directly under the root package.
     */
    protected void addPackage(Node dataElement, ModelPackage modelPackage, ArrayList<UmlElement> checkedElements) {

        if (checkModule(modelPackage.getOrigin().getModule())) {

            Element packageElement = modelPackage.getOrigin().toXMI(dataElement.getOwnerDocument(), module, getHelpers().getXmiIDFactory());

            addChildPackages(packageElement, modelPackage.getPackages(), checkedElements);

            addChildElements(packageElement, modelPackage.getUmlElements(), checkedElements);

            dataElement.appendChild(packageElement);
        }
        else if (modelPackage.getOrigin().getOwningPackage().equals(model.getOrigin())) {
            Element packageElement = modelPackage.getOrigin().toXMI(dataElement.getOwnerDocument(), module, getHelpers().getXmiIDFactory());
            dataElement.appendChild(packageElement);
        }
    }

    /**
     * Every related element goes back through addElement, so the module filter and the duplicate
     * guard apply to each of them.
     */
    private void addChildren(UmlElement umlElement) {

        for (UmlElement child : umlElement.getAllChildren()) {
            addElement(child);
        }

        for (UmlElement element : umlElement.getAdditionalElements()) {
            if (element != null) {
                addElement(element);
            }
        }

        for (Property property : umlElement.getProperties().values()) {
            if (property.getValue() != null) {
                if (property.getValue() instanceof UmlElement) {
                    addElement((UmlElement) property.getValue());
                }
            }
        }

        if (umlElement instanceof BridgeClass) {
            BridgeClass bridgeClass = (BridgeClass) umlElement;

            for (BridgeAttribute attribute : bridgeClass.getAttributes()) {
                addElement(attribute);
            }

            for (BridgeOperation operation : bridgeClass.getOperations()) {
                addElement(operation);
            }

            // Only the general class of each generalization is added, not the generalization
            // object itself.
            for (Generalization general : bridgeClass.getGenerals()) {
                addElement(general.getTypeClass());
            }
            for (BridgeClass realization : bridgeClass.getRealizations()) {
                addElement(realization);
            }
        }

        // Deployment elements other than dependencies pull in their classifier and their
        // dependencies.
        if (umlElement instanceof DeploymentElement) {
            if (!(umlElement instanceof BridgeDependency)) {
                if (((DeploymentElement) umlElement).getClassifier() != null) {
                    addElement(((DeploymentElement) umlElement).getClassifier());
                }

                DependencyList dependencies = umlElement.getBridgeDependencies();

                for (BridgeDependency dependency : dependencies) {
                    addElement(dependency);
                }
            }
        }

        if (umlElement instanceof BridgeRealization) {
            if (((BridgeRealization) umlElement).getClassifier() != null) {
                addElement(((BridgeRealization) umlElement).getClassifier());
            }
        }
    }

    /**
     * Writes each id twice, first all as share elements and then all as reSharedPackage elements;
     * nothing is written when the list is empty.
     */
    private void updateShares(Document ownerDocument) {
        if (extendedShares.size() > 0) {
            Element extendedSharesElement = ownerDocument.createElement("extendedShares");

            for (String sharedPackage : extendedShares) {
                Element share = ownerDocument.createElement("share");
                share.setAttribute("sharedPackage", sharedPackage);
                extendedSharesElement.appendChild(share);
            }

            for (String sharedPackage : extendedShares) {
                Element reshare = ownerDocument.createElement("reSharedPackage");
                reshare.setAttribute("sharedPackage", sharedPackage);
                extendedSharesElement.appendChild(reshare);
            }

            ownerDocument.getDocumentElement().appendChild(extendedSharesElement);

        }
    }

    private void addMountPoints(Document ownerDocument) {
        // Works on a copy so that removing the current module leaves the modules field unchanged.
        ArrayList<Module> modules = new ArrayList<Module>(this.modules);

        if (module != null) {
            modules.remove(module);
        }
        addMountPoints(ownerDocument, modules, modelID);
    }

    private void addMountPoints(Document ownerDocument, ArrayList<Module> modules, String rootElementID) {

        // The folder is the current module URI up to its last slash, e.g. "file:/m/model.xml"
        // gives "file:/m"; it stays null when no module is set.
        String modelFolder = null;
        if (getModule() != null) {
            modelFolder = getModule().getURI().toString();
            modelFolder = modelFolder.substring(0, modelFolder.lastIndexOf("/"));
        }

        Element mountTable = ownerDocument.createElement("mountTable");

        for (Module module : modules) {
            mountTable.appendChild(module.toXmi(ownerDocument, rootElementID, modelFolder));
        }

        ownerDocument.getDocumentElement().appendChild(mountTable);
    }

    /**
     * Resolves a slash-separated path such as "Root/A/B", drops a leading segment equal to the
     * root name, and creates each missing segment as a package stereotyped "Repository".
     */
    private ModelPackage findModelPackage(String path) {
        String[] packages = path.split("/");

        if (packages[0].equals(model.getOrigin().getName())) {

            String[] newPackages = new String[packages.length - 1];
            System.arraycopy(packages, 1, newPackages, 0, newPackages.length);
            packages = newPackages;
        }

        ModelPackage parent = model;

        for (String packageName : packages) {
            ModelPackage child = parent.getPackage(packageName);

            if (child == null) {
                BridgePackage childPackage = getHelpers().getPackagesFactory().getPackage(parent.getOrigin(), packageName,
                        getHelpers().getStereotypeFactory().getStereotype("Repository"));
                parent.addPackage(childPackage);
                // The node is read back by name after adding it, rather than taken from the return
                // value of addPackage.
                parent = parent.getPackage(packageName);
                // Created packages have their stereotypes recorded, as in the other
                // findModelPackage.
                addStereotypeElement(childPackage);
            }
            else {
                parent = child;
            }
        }

        return parent;
    }

    /**
     * An explicit owning package wins; otherwise the stereotype's "defaultPackage" customization
     * is used as a path template, and a dependency without such a template falls back to its
     * parent's package. Returns null when none of these apply.
     */
    private ModelPackage findOwningPackage(UmlElement umlElement) {
        ModelPackage modelPackage = null;
        BridgePackage owningPackage = umlElement.getOwningPackage();

        if (owningPackage == null) {
            if (umlElement.getStereotype() != null) {
                String defaultPackage = (String) umlElement.getStereotype().getCustomizationProperty("defaultPackage");
                if (defaultPackage != null) {
                    UmlElement parent = umlElement.getParent();

                    // A classifier without a parent borrows the parent of its first realization,
                    // if it has one.
                    if(parent == null && umlElement instanceof  ClassifierElement){
                        parent = ((ClassifierElement)umlElement).getRealization(0) == null ? null : ((ClassifierElement)umlElement).getRealization(0).getParent();
                    }

                    // The parent placeholders are replaced only when a parent exists; the "name"
                    // placeholder is always replaced.
                    if (parent != null) {

                        if (defaultPackage.indexOf("parent.package") != -1) {
                            defaultPackage = replaceParentPackage(umlElement, defaultPackage);
                        }

                        defaultPackage = StringTools.replaceProperty(defaultPackage, "parent.name", parent.getName());

                        if (parent.getParent() != null) {
                            defaultPackage = StringTools.replaceProperty(defaultPackage, "parent.parent.name", parent.getParent().getName());
                        }
                    }

                    defaultPackage = StringTools.replaceProperty(defaultPackage, "name", umlElement.getName());

                    modelPackage = findModelPackage(defaultPackage);
                    // Stores the resolved package on the element, so later lookups take the
                    // explicit branch.
                    umlElement.setOwningPackage(modelPackage.getOrigin());
                }
                else {
                    if (umlElement instanceof BridgeDependency) {
                        if (umlElement.getParent() != null) {
                            modelPackage = findOwningPackage(umlElement.getParent());
                        }
                    }
                }
            }
        }
        else {
            modelPackage = findModelPackage(owningPackage);
        }
        return modelPackage;
    }

    /**
     * Walks up the ancestors until one resolves to a package and puts that package's path in place
     * of the placeholder; resolving an ancestor may create packages and set that ancestor's owning
     * package. If none resolves, the template is returned unchanged.
     */
    private String replaceParentPackage(UmlElement umlElement, String defaultPackage) {
        UmlElement parent = umlElement.getParent();

        while (parent != null) {
            ModelPackage parentPackage = findOwningPackage(parent);
            if (parentPackage != null) {
                defaultPackage = StringTools.replaceProperty(defaultPackage, "parent.package", parentPackage.getOrigin().getPath());
                break;
            }
            parent = parent.getParent();
        }
        return defaultPackage;
    }

    private void addChildPackages(Node dataElement, Collection<ModelPackage> packages, ArrayList<UmlElement> checkedElements) {
        for (ModelPackage modelPackage : packages) {
            addPackage(dataElement, modelPackage, checkedElements);
        }
    }

    /**
     * Sorts the passed list in place by XMI id and writes only local children; a child that uses
     * other modules first has its shares gathered.
     */
    private void addChildElements(Element packageElement, List<UmlElement> children, List<UmlElement> checkedElements) {
        Collections.sort(children, new Comparator<UmlElement>() {
            public int compare(UmlElement o1, UmlElement o2) {
                return o1.getXmiID().compareTo(o2.getXmiID());
            }
        });
        for (UmlElement child : children) {
            if (checkModule(child.getModule())) {
                if (child.getAllUsedModules().size() > 0) {
                    findShares(child, checkedElements);
                }
                packageElement.appendChild(child.toXMI(packageElement.getOwnerDocument(), getHelpers().getXmiIDFactory()));
            }
        }
    }

    /**
     * Visits each reachable element once through checkedElements and registers its modules and
     * extended shares; unlike addChildren it does not follow generalizations, realizations or
     * classifiers.
     */
    private void findShares(UmlElement umlElement, List<UmlElement> checkedElements) {

        if (!checkedElements.contains(umlElement)) {

            checkedElements.add(umlElement);

            addModule(umlElement);

            for (UmlElement child : umlElement.getAllChildren()) {
                findShares(child, checkedElements);
            }

            for (UmlElement element : umlElement.getAdditionalElements()) {
                if (element != null) {
                    findShares(element, checkedElements);
                }
            }

            for (Property property : umlElement.getProperties().values()) {
                if (property.getValue() != null) {
                    if (property.getValue() instanceof UmlElement) {
                        findShares(((UmlElement) property.getValue()), checkedElements);
                    }
                }
            }

            if (umlElement instanceof BridgeClass) {
                BridgeClass bridgeClass = (BridgeClass) umlElement;

                for (BridgeAttribute attribute : bridgeClass.getAttributes()) {
                    findShares(attribute, checkedElements);
                }

                for (BridgeOperation operation : bridgeClass.getOperations()) {
                    findShares(operation, checkedElements);
                }
            }
        }
    }

    private void addStereotypeElement(UmlElement umlElement) {
        ArrayList<BridgeStereotype> stereotypes = umlElement.getStereotypes();

        // A null stereotype list is allowed and adds nothing.
        if (stereotypes != null) {
            for (BridgeStereotype stereotype : stereotypes) {
                ArrayList<UmlElement> elementList = usedStereotypes.get(stereotype);
                if (elementList == null) {
                    elementList = new ArrayList<UmlElement>();
                    usedStereotypes.put(stereotype, elementList);
                }

                boolean found = false;

                // elements are compared by XMI id
                for (UmlElement element : elementList) {
                    if (element.getXmiID().equals(umlElement.getXmiID())) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    elementList.add(umlElement);
                }
            }
        }
    }

    /**
     * For a foreign element, climbs to the topmost parent and looks for a mount point above that
     * parent's owning package; then registers the element's module and the modules of children
     * that use other modules.
     */
    private void addModule(UmlElement umlElement) {
        if (!checkModule(umlElement.getModule())) {
            UmlElement parent = umlElement;
            while (parent.getParent() != null) {
                parent = parent.getParent();
            }

            addExtendedShare(parent.getOwningPackage(), umlElement.getModule());
        }

        addModule(umlElement.getModule());

        for (UmlElement child : umlElement.getAllChildrenUsingOtherModule()) {
            addModule(child.getModule());
            addExtendedShare(child.getOwningPackage(), child.getModule());
        }
    }

    private void addModule(BridgeStereotype stereotype) {
        Module module = stereotype.getModule();
        addModule(module);

        addExtendedShare(stereotype.getOwningPackage(), module);
    }

    /**
     * For a foreign module only, walks up from the given package and records the first ancestor
     * that the module lists as a mount point; a null package or a walk with no match records
     * nothing.
     */
    private void addExtendedShare(BridgePackage owningPackage, Module module) {
        if (!checkModule(module)) {

            while (owningPackage != null) {
                if (module.containsMountPoint(owningPackage.getXmiID())) {
                    if (!extendedShares.contains(owningPackage.getXmiID())) {
                        extendedShares.add(owningPackage.getXmiID());
                    }
                    owningPackage = null;
                }
                else {
                    owningPackage = owningPackage.getOwningPackage();
                }
            }
        }
    }

    /**
     * Adds a share entry per shared package and returns null, adding nothing, when there are none.
     */
    private Element addSharedPackages(Document document) {
        Element shareTable = null;
        if (sharedPackages.size() > 0) {
            shareTable = document.createElement("shareTable");

            for (BridgePackage sharedPackage : sharedPackages) {
                Element share = document.createElement("share");
                share.setAttribute("sharedPackage", sharedPackage.getXmiID());
                shareTable.appendChild(share);
            }

            document.getDocumentElement().appendChild(shareTable);
        }

        return shareTable;
    }
}
