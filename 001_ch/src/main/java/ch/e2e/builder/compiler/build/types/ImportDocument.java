/*
 * Loads the XMI file of a UML document and indexes it for import lookups. The first call to
 * getElement or getLibraryElements parses the file, zipped or else plain XML, and prunes content
 * that is never imported. That same load fills three maps: elements by xmi:id, elements carrying a
 * library proxy stereotype, and subclass ids by general class id. getSubclasses only reads what a
 * load has already filled, and isUsed reports whether the element map exists.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.ZipUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ImportDocument {

    /**
     * Local names of nodes that removeNeverImportedChildren drops at any depth it walks.
     */
    private static final List<String> neverImportedChildren;

    static {
        neverImportedChildren = new ArrayList<String>();
        neverImportedChildren.add("Documentation");
    }

    private final UmlDocument umlDocument;
    private final String umlPrefix;
    /**
     * Every element with an xmi:id in the pruned document, plus the ImportedStates copies. It
     * stays null until a load, and isUsed tests exactly that.
     */
    private Map<String, Element> elementMap;
    /**
     * Filled by the same load as elementMap, so one parse serves both getters.
     */
    private Map<String, Element> libraryElements;
    /**
     * Maps a general class id to the xmi:ids of the elements whose generalization names it.
     */
    private Map<String, List<String>> subclasses;

    public ImportDocument(UmlDocument umlDocument) {
        this.umlDocument = umlDocument;
        // The prefix is the document's unique id followed by a bar; a unique id U gives U|.
        umlPrefix = umlDocument.getUniqueId() + '|';
    }

    public String getUmlPrefix() {
        return umlPrefix;
    }

    /**
     * Checks only that the XMI file exists on disk; nothing is parsed.
     */
    public boolean exists() {
        return umlDocument.getBridgeXmiFile().exists();
    }

    public boolean isUsed() {
        return elementMap != null;
    }

    public Map<String, Element> getLibraryElements() throws IOException,
    ParserConfigurationException, SAXException {
        // The load triggered here also fills elementMap and subclasses.
        if (libraryElements == null) {
            createElementMap();
        }
        return libraryElements;
    }

    public String getXmiVersion() {
        return umlDocument.getDocumentInfo().getXmiVersion();
    }

    public Element getElement(String id) throws IOException, ParserConfigurationException, SAXException {
        if (elementMap == null) {
            createElementMap();
        }
        return elementMap.get(id);
    }

    public UmlDocument getUmlDocument() {
        return umlDocument;
    }

    /**
     * Before any load, and for ids without subclasses, this returns a new empty list. For known
     * ids it returns the stored list itself, so changes made by the caller show up in later
     * results.
     */
    public List<String> getSubclasses(String id) {
        return subclasses == null ? new ArrayList<String>()
                : subclasses.containsKey(id) ? subclasses.get(id)
                        : new ArrayList<String>();
    }

    /**
     * Depth-first recursive walk. When an xmi:id repeats, the element visited last wins, and
     * recursion depth equals the element nesting depth.
     */
    private void addElement(Element parent) {
        if (parent.hasAttribute("xmi:id")) {
            elementMap.put(parent.getAttribute("xmi:id"), parent);
        }

        NodeList children = parent.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node node = children.item(i);
            if (node instanceof Element) {
                addElement((Element) node);
            }
        }
    }

    /**
     * Removals are collected during the loop and done afterwards, because removing nodes from a
     * live NodeList while indexing it would shift the remaining items.
     */
    private void removeNeverImportedChildren(Element parent) {
        List<Node> elementsToRemove = new ArrayList<Node>();

        NodeList children = parent.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node node = children.item(i);
            // Matching is by local name, so a Documentation node in any namespace is dropped. A
            // node whose local name is null, such as a text node, never matches.
            if (neverImportedChildren.contains(node.getLocalName())) {
                elementsToRemove.add(node);
            } else if (node instanceof Element) {
                // ownedBehavior elements that are not state machines are dropped. A state machine
                // of any tag name is first cut down to its regions, then walked like other
                // elements.
                if(node.getNodeName().equals("ownedBehavior") && !((Element)node).getAttribute("xmi:type").equals("uml:StateMachine")) {
                    elementsToRemove.add(node);
                } else if(((Element)node).getAttribute("xmi:type").equals("uml:StateMachine")) {
                    removeAllNotStateChildren(node);
                }
                // Activities keep only their ownedParameter children and are not walked further;
                // every other element is recursed into.
                if(((Element)node).getAttribute("xmi:type").equals("uml:Activity")) {
                    removedUnusedActivityChildren((Element) node);
                } else {
                    removeNeverImportedChildren((Element) node);
                }
            }
        }

        for (Node node : elementsToRemove) {
            parent.removeChild(node);
        }
    }

    /**
     * Every child that is not a region is removed, text nodes included. Regions are pruned first
     * and dropped if nothing is left, for example a region that held only ordinary states.
     */
    private void removeAllNotStateChildren(Node parent) {
        List<Node> elementsToRemove = new ArrayList<>();
        NodeList children = parent.getChildNodes();
        int childCount = children.getLength();
        for (int i = 0; i < childCount; i++) {
            if (children.item(i).getNodeName().equals("region")) {
                removeElementsNotEntryAndExitPoint( (Element) children.item(i));
                // This check sees the region after removeElementsNotEntryAndExitPoint has already
                // run on it.
                if(children.item(i).getChildNodes().getLength() == 0) {
                    elementsToRemove.add(children.item(i));
                }
            } else {
                elementsToRemove.add(children.item(i));
            }
        }
        for (Node node : elementsToRemove) {
            parent.removeChild(node);
        }
    }

    /**
     * Inside a region only subvertex elements of kind entryPoint or exitPoint stay. A subvertex
     * without a kind attribute reads as "" and is removed, as are text nodes and any other
     * children.
     */
    private void removeElementsNotEntryAndExitPoint(Element region) {
        List<Node> elementsToRemove = new ArrayList<>();
        NodeList children = region.getChildNodes();
        int childCount = children.getLength();
        for (int i = 0; i < childCount; i++) {
            if (children.item(i).getNodeName().equals("subvertex")) {
                String kind = ((Element) children.item(i)).getAttribute("kind");
                if(!kind.equals("entryPoint")
                    && !kind.equals("exitPoint")) {
                    elementsToRemove.add(children.item(i));
                }
            } else {
                elementsToRemove.add(children.item(i));
            }
        }
        for (Node node : elementsToRemove) {
            region.removeChild(node);
        }
    }

    /**
     * Removes every child except ownedParameter, including whitespace text nodes.
     */
    private void removedUnusedActivityChildren(Element activity) {
        List<Node> nodesToRemove = new ArrayList<>();
        NodeList children = activity.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++) {
            Node node = children.item(i);
            if(!node.getNodeName().equals("ownedParameter")){
                nodesToRemove.add(node);
            }
        }
        for (Node node : nodesToRemove) {
            activity.removeChild(node);
        }
    }

    /**
     * The file is first read as a zip, and it is parsed as uncompressed XML when that attempt
     * throws ZipException. Other IO and parse errors propagate to the caller.
     */
    private Document getDocument(File file) throws IOException, ParserConfigurationException, SAXException {
        Document result;
        try {
            result = ZipUtilities.getZippedDocumentFromFile(file);
        } catch (ZipException zipEx) {
            result = DomUtilities.parse(file, false, false);
        }
        return result;
    }

    private void createElementMap() throws IOException,
    ParserConfigurationException, SAXException {
        Document document = getDocument(umlDocument.getBridgeXmiFile());
        Element documentElement = document.getDocumentElement();

        try {
            // The subvertex query runs before pruning, so the list still holds states from regions
            // and behaviors that pruning then removes. createElementMap adds copies of them, which
            // keeps their ids reachable.
            NodeList states = (NodeList) DomUtilities.evaluate(
                documentElement, "//subvertex", XPathConstants.NODESET);
            removeNeverImportedChildren(documentElement);
            createElementMap(documentElement, states);
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }

        /*
         * Fill the map with the elements that carry a library proxy deployment stereotype,
         * keyed by their xmi:id.
         */
        libraryElements = new HashMap<String, Element>();
        try {
            // The query selects the element the stereotype is attached to. A failed query is
            // ignored, and the later E2ELibraryProxy query still adds to the same map.
            NodeList xPathResult = ((NodeList) DomUtilities.evaluate(document.getDocumentElement(),
                "//ebp:E2ELibraryProxyDeployment/parent::*", XPathConstants.NODESET));
            int length = xPathResult.getLength();
            for (int i = 0; i < length; i++) {
                Element element = (Element) xPathResult.item(i);
                libraryElements.put(element.getAttribute("xmi:id"), element);
            }
        } catch (XPathExpressionException e) {
        }

        /**
         * Map each general class id to the ids of the classes that specialize it.
         */
        subclasses = new HashMap<>();
        // A generalization's parent is the subclass and its general attribute names the
        // superclass. For example, class B containing generalization general="A" adds B's id to
        // the list under A. The query runs on the pruned document.
        try {
            NodeList subclassNodeList = ((NodeList) DomUtilities.evaluate(document.getDocumentElement(),
                    "//generalization", XPathConstants.NODESET));
            int length = subclassNodeList.getLength();
            for (int i = 0; i < length; i++) {
                Element subclass = (Element) subclassNodeList.item(i);
                // Generalizations without a general attribute are skipped.
                if (subclass.hasAttribute("general")) {
                    String general = subclass.getAttribute("general");
                    List<String> subclassList = subclasses.computeIfAbsent(general, key -> new ArrayList<>());
                    subclassList.add(((Element) subclass.getParentNode()).getAttribute("xmi:id"));
                }
            }
        } catch (XPathExpressionException e) {
        }

        // Plain library proxies go into the same map as deployments. An element carrying both
        // stereotypes is put twice under the same id, with the same value.
        try {
            NodeList xPathResult = ((NodeList) DomUtilities.evaluate(document.getDocumentElement(),
                "//ebp:E2ELibraryProxy/parent::*", XPathConstants.NODESET));
            int length = xPathResult.getLength();
            for (int i = 0; i < length; i++) {
                Element element = (Element) xPathResult.item(i);
                libraryElements.put(element.getAttribute("xmi:id"), element);
            }
        } catch (XPathExpressionException e) {
        }
    }

    private void createElementMap(Element root, NodeList states) {
        // A fresh map on each call means entries from an earlier load do not carry over.
        elementMap = new HashMap<String, Element>();
        // ImportedStates is added only when states exist. Its children are attribute-only copies
        // with the original tag names; they are appended last and visited last, so their xmi:ids
        // map to the copies even where an original state is still in the tree.
        if (states.getLength() > 0) {
            Element importedStates = root.getOwnerDocument().createElement("ImportedStates");
            int length = states.getLength();

            for (int i = 0; i < length; i++) {
                Node state = states.item(i);
                Element stateElement = root.getOwnerDocument().createElement(state.getNodeName());
                DomUtilities.copyAttributes(state, stateElement);
                importedStates.appendChild(stateElement);
            }
            root.appendChild(importedStates);
        }
        addElement(root);
    }
}
