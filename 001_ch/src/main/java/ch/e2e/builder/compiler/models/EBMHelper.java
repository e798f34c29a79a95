/*
 * Loads the two XMI model files once, lazily and under a lock, into a tree of EBM elements below a
 * nameless root package, and answers lookups from static indexes built during that load. getModels
 * parses each file and walks its Model and Profile elements with read and create, which fill the
 * id index, the stereotype-by-name map and the generalization list. Only after every file is read
 * does readApplications attach stereotype applications, so that base elements and stereotypes from
 * either file are already indexed. Methods that read the static maps call getModels first, and tag
 * values stay raw text until convert interprets them.
 */
package ch.e2e.builder.compiler.models;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The object model of the E2E Bridge Base and Profile models (XMI 2.1 files beside {@link Models}),
 * loaded once: the content of both models below one root package, indexed by XMI id, and the
 * stereotype applications of the files.
 */
public class EBMHelper implements Logging {

    /**
     * Namespace of the xmi:id, xmi:type and xmi:idref attributes; a document root in this
     * namespace is treated as a wrapper whose children are the models.
     */
    private static final String XMI = "http://schema.omg.org/spec/XMI/2.1";
    /**
     * Read in this order as resources beside Models; the elements of both files hang below the
     * same root package.
     */
    private static final String[] MODEL_FILES = { "E2E Bridge Base.xml", "E2E Bridge Profile.xml" };
    /**
     * Names that normalize maps to the PrimitiveTypes key rather than the UML meta model key.
     */
    private static final List<String> PRIMITIVE_TYPES = List.of("String", "Boolean", "Integer", "Real", "UnlimitedNatural");

    private static EBMPackage models;
    /**
     * Key ebm:<id> to element, filled by read for each created element with an xmi:id; a later
     * element with the same id replaces the earlier one.
     */
    private static final Map<String, EBMElement> elements = new HashMap<>();
    /**
     * Keyed by simple name; putIfAbsent keeps the first stereotype read, so a later one with the
     * same name is not reachable here.
     */
    private static final Map<String, EBMStereotype> stereotypes = new HashMap<>();
    /**
     * Every generalization in reading order, scanned in full by getGeneralizationsOf.
     */
    private static final List<EBMGeneralization> generalizations = new ArrayList<>();
    /**
     * Keyed by object identity, as EBMElement does not override equals or hashCode.
     */
    private static final Map<EBMElement, List<Application>> applications = new HashMap<>();

    /** a stereotype applied to an element, with its tag values */
    private static class Application {
        private final EBMStereotype stereotype;
        /**
         * Tag name to its values in the order met; an attribute and a child element with the same
         * name add to one list.
         */
        private final Map<String, List<String>> tags = new HashMap<>();

        Application(EBMStereotype stereotype) {
            this.stereotype = stereotype;
        }
    }

    /**
     * @return the root package (without name) holding the content of the Base and the Profile model
     */
    public static synchronized EBMPackage getModels() {
        if (models == null) {
            // Assigned before reading, so the load runs at most once: a file that is missing or
            // fails is logged and skipped, and later calls return what was read without retrying.
            models = new EBMPackage(null, null, null);
            List<Document> documents = new ArrayList<>();
            for (String file : MODEL_FILES) {
                try (InputStream in = Models.class.getResourceAsStream(file)) {
                    if (in == null) {
                        logger.severe("Model " + file + " not found beside " + Models.class.getName());
                        continue;
                    }
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Needed for getLocalName and getAttributeNS, which the reading methods use
                    // throughout; a parser without namespace awareness gives null local names.
                    factory.setNamespaceAware(true);
                    Document document = factory.newDocumentBuilder().parse(in);
                    documents.add(document);
                    for (Element model : getModelElements(document)) {
                        read(model, models);
                    }
                } catch (Exception e) {
                    // A parse failure keeps the document out of the list, so none of its
                    // applications are read; a failure inside read leaves the elements created so
                    // far in the tree and index.
                    logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage() + ", when loading " + file);
                }
            }
            for (Document document : documents) {
                readApplications(document);
            }
        }
        return models;
    }

    /**
     * @return the stereotype with the name, or null
     */
    public static EBMStereotype getStereotype(String name) {
        getModels();
        return stereotypes.get(name);
    }

    /**
     * @param key a key like <code>ebm:&lt;id&gt;</code> or an href into the models
     * @return the element of the models, or null
     */
    public static EBMElement getElement(String key) {
        getModels();
        // Keys starting with ebm: are used as given, anything else is normalized as an href:
        // 'Profile.xml#_a1' becomes ebm:_a1, while 'UML.xmi#Class' becomes a uml: key that is
        // never found, since only ebm: keys are indexed.
        return key == null ? null : elements.get(key.startsWith("ebm:") ? key : normalize(key));
    }

    /**
     * @return the element of the key, or a stand-in carrying the key when it is an outside reference;
     *         null for a null key
     */
    static EBMElement getReference(String key) {
        EBMElement element = getElement(key);
        return element != null || key == null ? element : new EBMElement(key);
    }

    /**
     * @return the generalizations whose general is the stereotype
     */
    public static Iterable<EBMGeneralization> getGeneralizationsOf(EBMStereotype stereotype) {
        getModels();
        List<EBMGeneralization> result = new ArrayList<>();
        for (EBMGeneralization generalization : generalizations) {
            // Identity comparison; getGeneral looks the key up in the index on each call, so every
            // generalization is resolved again per query.
            if (generalization.getGeneral() == stereotype) {
                result.add(generalization);
            }
        }
        return result;
    }

    public static EBMElement getGeneralizationGeneral(EBMGeneralization generalization) {
        return generalization.getGeneral();
    }

    /**
     * @return the properties of the stereotype and of all its generals, per stereotype, the stereotype first
     */
    public static Map<EBMStereotype, List<EBMProperty>> getPropertiesIncludingParents(EBMStereotype stereotype) {
        // The LinkedHashMap keeps insertion order: the stereotype, then its generals depth first
        // in the order of its generalizations.
        Map<EBMStereotype, List<EBMProperty>> result = new LinkedHashMap<>();
        addProperties(stereotype, result);
        return result;
    }

    /**
     * @return the first value of the tag of the stereotype (or a specialization of it) applied to the element:
     *         an element of the models, a <code>Boolean</code> or <code>Integer</code> for tags of these types,
     *         otherwise the text; null when the tag has no value
     */
    public static Object getStereotypePropertyFirst(EBMElement element, EBMStereotype stereotype, String tag) {
        for (Application application : getApplications(element)) {
            List<String> values = application.tags.get(tag);
            // Applications are tried in reading order; the first whose stereotype is the requested
            // one or inherits from it and has a value for the tag wins, and a null stereotype
            // always gives null.
            if (stereotype != null && isA(application.stereotype, stereotype) && values != null && !values.isEmpty()) {
                // Converts against the applied stereotype, so tag types declared on a
                // specialization are found too.
                return convert(values.get(0), application.stereotype, tag);
            }
        }
        return null;
    }

    /**
     * @return the stereotypes applied to the element
     */
    public static List<EBMStereotype> getStereotypes(EBMTypedElement element) {
        List<EBMStereotype> result = new ArrayList<>();
        for (Application application : getApplications(element)) {
            result.add(application.stereotype);
        }
        return result;
    }

    /**
     * @return true if the stereotype (or a specialization of it) is applied to the element
     */
    public static boolean hasStereotype(EBMElement element, EBMStereotype stereotype) {
        // A null stereotype gives false rather than matching anything.
        return stereotype != null && getApplications(element).stream().anyMatch(application -> isA(application.stereotype, stereotype));
    }

    private static List<Application> getApplications(EBMElement element) {
        getModels();
        // Elements with no applications get an immutable empty list.
        return applications.getOrDefault(element, List.of());
    }

    private static boolean isA(EBMStereotype stereotype, EBMStereotype general) {
        // Identity, so two same-named stereotypes from different files are distinct.
        if (stereotype == general) {
            return true;
        }
        // Follows only generals that are stereotypes, depth first, stopping at the first path that
        // reaches the general.
        for (EBMGeneralization generalization : stereotype.getGeneralizations()) {
            EBMElement parent = generalization.getGeneral();
            if (parent instanceof EBMStereotype && isA((EBMStereotype) parent, general)) {
                return true;
            }
        }
        return false;
    }

    private static void addProperties(EBMStereotype stereotype, Map<EBMStereotype, List<EBMProperty>> result) {
        // A stereotype reached along two paths is added once and its generals are not walked
        // again.
        if (!result.containsKey(stereotype)) {
            result.put(stereotype, stereotype.getProperties());
            for (EBMGeneralization generalization : stereotype.getGeneralizations()) {
                if (generalization.getGeneral() instanceof EBMStereotype) {
                    addProperties((EBMStereotype) generalization.getGeneral(), result);
                }
            }
        }
    }

    private static Object convert(String value, EBMStereotype stereotype, String tag) {
        // A value with '#' is normalized as an href, anything else taken as a bare id, so '_s2' is
        // looked up as ebm:_s2; a model element found this way wins over any type conversion.
        EBMElement element = getElement(value.contains("#") ? value : "ebm:" + value);
        if (element != null) {
            return element;
        }
        // Properties are searched in the order getPropertiesIncludingParents gives, so a tag
        // declared on the applied stereotype is checked before its generals; same-named properties
        // of other types are passed over.
        for (List<EBMProperty> properties : getPropertiesIncludingParents(stereotype).values()) {
            for (EBMProperty property : properties) {
                if (property.getName().equals(tag) && property.getTypeKey() != null) {
                    if (property.getTypeKey().endsWith("#Boolean")) {
                        // Only 'true' in any case gives true; 'yes' or '1' give false.
                        return Boolean.valueOf(value);
                    }
                    if (property.getTypeKey().endsWith("#Integer")) {
                        try {
                            return Integer.valueOf(value);
                        } catch (NumberFormatException e) {
                            // Text that is not a whole number, such as '1.5' or '12a', stays a
                            // string.
                            return value;
                        }
                    }
                }
            }
        }
        return value;
    }

    //---------------------------------------------------------------------------------------------
    // Reading the XMI files
    //---------------------------------------------------------------------------------------------

    /** the uml:Model or uml:Profile elements of the document (the root itself or its children) */
    private static List<Element> getModelElements(Document document) {
        List<Element> result = new ArrayList<>();
        Element root = document.getDocumentElement();
        // Under an XMI wrapper the root's children are searched; otherwise the root itself must be
        // the Model or Profile.
        for (Element element : root.getNamespaceURI() != null && root.getNamespaceURI().equals(XMI) ? getElements(root) : List.of(root)) {
            if (element.getLocalName().equals("Model") || element.getLocalName().equals("Profile")) {
                result.add(element);
            }
        }
        return result;
    }

    private static void read(Element node, EBMElement parent) {
        // Children that create does not recognise are skipped with their whole subtree; recognised
        // ones are recursed into as the parent of their own children.
        for (Element child : getElements(node)) {
            EBMElement element = create(child, parent);
            if (element != null) {
                // Elements without an xmi:id stay in the tree but are not indexed, as their key
                // would be ebm:null.
                if (element.getXmiId() != null) {
                    elements.put(element.getHref(), element);
                }
                read(child, element);
            }
        }
    }

    private static EBMElement create(Element node, EBMElement parent) {
        // A missing id or name becomes null, so such elements carry null.
        String id = node.hasAttributeNS(XMI, "id") ? node.getAttributeNS(XMI, "id") : null;
        String name = node.hasAttribute("name") ? node.getAttribute("name") : null;
        // An element with no xmi:type matches no case and is skipped with its subtree.
        switch (node.getAttributeNS(XMI, "type")) {
        case "uml:Package":
        case "uml:Profile":
        case "uml:Model":
            return new EBMPackage(id, name, parent);
        case "uml:Stereotype":
            EBMStereotype stereotype = new EBMStereotype(id, name, parent, Boolean.parseBoolean(node.getAttribute("isAbstract")));
            // Even a stereotype not kept by name is returned, so it still joins the tree and the
            // id index.
            stereotypes.putIfAbsent(name, stereotype);
            return stereotype;
        case "uml:Class":
        case "uml:DataType":
        case "uml:PrimitiveType":
        case "uml:Interface":
            // Class-like nodes directly inside a stereotype become its customization; anywhere
            // else, even nested in a customization, they become EBMClass.
            return parent instanceof EBMStereotype ? new EBMCustomization(id, name, parent) : new EBMClass(id, name, parent);
        case "uml:Enumeration":
            return new EBMEnumeration(id, name, parent);
        case "uml:EnumerationLiteral":
            // Literals are plain EBMElement, which is what EBMEnumeration.getOwnedLiterals matches
            // by exact class.
            return new EBMElement(id, name, parent);
        case "uml:Signal":
            return new EBMSignal(id, name, parent);
        case "uml:Property":
            return new EBMProperty(id, name, parent, getKey(node, "type"), getMultiplicity(node),
                    Boolean.parseBoolean(node.getAttribute("isReadOnly")), getDefaultValue(node));
        case "uml:Operation":
            return new EBMOperation(id, name, parent);
        case "uml:Parameter":
            return new EBMParameter(id, name, parent, getKey(node, "type"), getMultiplicity(node),
                    node.hasAttribute("direction") ? node.getAttribute("direction") : "in");
        case "uml:Generalization":
            // The general is kept as a key and resolved only when asked for, by which time both
            // files are indexed.
            EBMGeneralization generalization = new EBMGeneralization(id, parent, getKey(node, "general"));
            generalizations.add(generalization);
            return generalization;
        default:
            return null;
        }
    }

    /** a reference given as id attribute, or as child element with href or xmi:idref */
    private static String getKey(Element node, String reference) {
        // Tried in order: an attribute id, so type="_t1" gives ebm:_t1; a child with an href,
        // normalized, so 'PrimitiveTypes.xmi#String' gives uml:PrimitiveTypes.xmi#String; or a
        // child with xmi:idref. Without any of these the result is null.
        if (node.hasAttribute(reference)) {
            return "ebm:" + node.getAttribute(reference);
        }
        for (Element child : getElements(node)) {
            if (child.getLocalName().equals(reference)) {
                return child.hasAttribute("href") ? normalize(child.getAttribute("href")) : "ebm:" + child.getAttributeNS(XMI, "idref");
            }
        }
        return null;
    }

    /**
     * Turns an href into a key: references into the UML meta model become <code>uml:UML.xmi#&lt;name&gt;</code>
     * or <code>uml:PrimitiveTypes.xmi#&lt;name&gt;</code>, references into the models <code>ebm:&lt;id&gt;</code>.
     */
    private static String normalize(String href) {
        int index = href.lastIndexOf('#');
        // Math.max keeps substring valid when there is no '#': there is then no file part and the
        // whole href is the id, so 'abc' gives ebm:abc.
        String file = href.substring(0, Math.max(index, 0)).toLowerCase();
        String id = href.substring(index + 1);
        // A case-insensitive substring test on the file part: 'UML.xmi#Class' gives
        // uml:UML.xmi#Class, and 'UML.xmi#Integer' gives uml:PrimitiveTypes.xmi#Integer.
        if (file.contains("uml") || file.contains("primitivetypes")) {
            return (PRIMITIVE_TYPES.contains(id) ? "uml:PrimitiveTypes.xmi#" : "uml:UML.xmi#") + id;
        }
        return "ebm:" + id;
    }

    /** the multiplicity of lowerValue and upperValue (1 when missing) */
    private static String getMultiplicity(Element node) {
        String lower = "1";
        String upper = "1";
        for (Element child : getElements(node)) {
            // A bound without a value attribute counts as 0.
            String value = child.hasAttribute("value") ? child.getAttribute("value") : "0";
            if (child.getLocalName().equals("lowerValue")) {
                lower = value;
            } else if (child.getLocalName().equals("upperValue")) {
                upper = value.equals("-1") ? "*" : value;
            }
        }
        // Lower 0 with upper -1 gives 0..*, both 1 gives 1, and no bounds at all also gives 1.
        return lower.equals(upper) ? lower : lower + ".." + upper;
    }

    private static EBMDefaultValue getDefaultValue(Element node) {
        for (Element child : getElements(node)) {
            // Only the first defaultValue child is used; a missing value attribute gives null, and
            // the instance and element references go through getKey, so they may be ids or hrefs.
            if (child.getLocalName().equals("defaultValue")) {
                return new EBMDefaultValue(child.hasAttribute("value") ? child.getAttribute("value") : null,
                        child.getAttributeNS(XMI, "type"), getKey(child, "instance"), getKey(child, "element"));
            }
        }
        return null;
    }

    /** the stereotype applications: elements beside the models named after a stereotype */
    private static void readApplications(Document document) {
        // Each child of the document root whose local name equals a known stereotype name is read
        // as an application; all others are skipped.
        for (Element node : getElements(document.getDocumentElement())) {
            EBMStereotype stereotype = stereotypes.get(node.getLocalName());
            if (stereotype == null) {
                continue;
            }
            Application application = new Application(stereotype);
            EBMElement element = null;
            NamedNodeMap attributes = node.getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr attribute = (Attr) attributes.item(i);
                // Falls back to the qualified name when the DOM gives no local name.
                String name = attribute.getLocalName() == null ? attribute.getName() : attribute.getLocalName();
                if (name.startsWith("base_")) {
                    // The base_ attribute names the applied element by bare id; with several such
                    // attributes the last one wins.
                    element = elements.get("ebm:" + attribute.getValue());
                } else if (attribute.getNamespaceURI() == null) {
                    application.tags.computeIfAbsent(name, key -> new ArrayList<>()).add(attribute.getValue());
                }
            }
            for (Element child : getElements(node)) {
                // A child's value is its href as written, else its xmi:idref, else its text;
                // convert normalizes values containing '#' when they are read.
                String value = child.hasAttribute("href") ? child.getAttribute("href")
                        : child.hasAttributeNS(XMI, "idref") ? child.getAttributeNS(XMI, "idref") : child.getTextContent();
                application.tags.computeIfAbsent(child.getLocalName(), key -> new ArrayList<>()).add(value);
            }
            // Applications whose base element is not in the index are dropped.
            if (element != null) {
                applications.computeIfAbsent(element, key -> new ArrayList<>()).add(application);
            }
        }
    }

    /**
     * Direct element children only, in document order; text and comment nodes are skipped.
     */
    private static List<Element> getElements(Node node) {
        List<Element> result = new ArrayList<>();
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                result.add((Element) child);
            }
        }
        return result;
    }
}
