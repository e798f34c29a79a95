package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.types.ImportDocument;
import ch.e2e.builder.compiler.document.DependsFile;
import ch.e2e.builder.compiler.document.IncludesFile;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.logging.PerformanceLogger;
import ch.e2e.util.VersionChecker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ExmiWithImportTask extends CompilerTask {
    private Document sourceDocument;
    private File dest;

    /**
     * Default constructor.
     */
    @SuppressWarnings("PMD.UselessOverridingMethod")
    public ExmiWithImportTask() {
        super();
    }

    @Override
    protected void propagateErrors() {
        super.propagateErrors();
        if (getUmlDocument() != null) {
            getErrorHandler().addTo(getUmlDocument().getEXMIErrorHandler());
            getUmlDocument().getEXMIErrorHandler().serialize(false);
        }
    }

    /**
     * Set SourceDocument.
     * 
     * @param sourceDocument The sourceDocument to set.
     */
    public void setSourceDocument(final Document sourceDocument) {
        this.sourceDocument = sourceDocument;
    }

    /**
     * Get SourceDocument.
     * 
     * @return The sourceDocument.
     * @throws ParserConfigurationException Thrown when a DocumentBuilderFactory
     *         cannot be created which satisfies the configuration requested.
     * @throws SAXException Signals a parsing problem.
     * @throws IOException Signals an XML parsing problem.
     */
    public Document getSourceDocument() throws
            ParserConfigurationException, SAXException, IOException {
        Document source = this.sourceDocument;
        if (source == null && getUmlDocument() != null) {
            source = getSourceFromBridgeXmiFile();
        }
        return source;
    }

    /**
     * Get SourceDocument from BridgeXmi file.
     * 
     * @return The parsed BridgeXmi file, or null if there is none.
     * @throws ParserConfigurationException Thrown when a DocumentBuilderFactory
     *         cannot be created which satisfies the configuration requested.
     * @throws SAXException Signals a parsing problem.
     * @throws IOException Signals an XML parsing problem.
     */
    private Document getSourceFromBridgeXmiFile() throws
            IOException, SAXException, ParserConfigurationException {

        if (getUmlDocument() != null) {
            final File sourceFile = getUmlDocument().getBridgeXmiFile();
            if (sourceFile != null && sourceFile.exists()) {
                return DomUtilities.parse(sourceFile, false, false, false);
            }
        }
        return null;
    }

    public File getDest() {
        return dest;
    }

    public void setDest(final File dest) {
        this.dest = dest;
    }

    @Override
    protected void executeTask(final int dependencyLevel) throws BuildException {
        final UmlDocument umlDocument = getUmlDocument();
        if (umlDocument == null) {
            throw new BuildException("UmlDocument not defined for task: " + getClass().getSimpleName());
        }

        final Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("document.name", umlDocument.getDocumentName());
        parameters.put("absolute path", umlDocument.getAbsolutePath());

        final SendStatusEvent event = new SendStatusEvent(this, "status.creating.bridge.xmi", parameters);
        EventController.fire(event);

        try {
            final Document sourceDocument = getSourceDocument();
            if (sourceDocument == null) {
                throw new BuildException("Unable to find source for compiler task: " + getClass().getSimpleName());
            }
            final Document result = createXmiDocument(sourceDocument);
            result.getDocumentElement().setAttribute("xmlns:xuml", "http://elrorio-group.com/xuml");

            DomUtilities.serialize(umlDocument.getBridgeXmiWithImportsFile(), result, false);

            if (getDest() != null) {
                DomUtilities.serialize(getDest(), result, true);
            }

            printResult(result);
        } catch (final SAXParseException ex) {
            final DefaultCompilerError error = new DefaultCompilerError("error.could.not.parse.document", parameters);
            getErrorHandler().error(error);
        } catch (final Exception ex) {
            showFatalError(ex.getMessage() == null ? "null" : ex.getMessage());
            throw new BuildException(ex);
        }
    }

    private DependsFile getDependsFile() {
        return getUmlDocument().getDocumentInfo().getDependsFile();
    }

   /**
     * Creates exmi document.
     * @param xmlDocument XMI Document.
     * @return Exmi Document.
     * @throws IOException Signals an XML parsing problem.
     * @throws ParserConfigurationException Thrown when a DocumentBuilderFactory
     *         cannot be created which satisfies the configuration requested.
     * @throws SAXException Signals a parsing problem.
     */
    private Document createXmiDocument(final Document xmlDocument) throws
            IOException, ParserConfigurationException, SAXException {

        final long start = PerformanceLogger.start("BridgeXmiFile.createXmiDocument",
                getUmlDocument().getAbsolutePath());
        final Element imports = xmlDocument.createElement("XMI_imports");
        importDependingFiles(imports);
        xmlDocument.getDocumentElement().appendChild(imports);
        PerformanceLogger.stop("BridgeXmiFile.createXmiDocument", getUmlDocument().getAbsolutePath(), start);
        return xmlDocument;
    }

    /**
     * Import all depending xmi elements.
     * @param imports imports Element.
     * @throws IOException Signals an XML parsing problem.
     * @throws ParserConfigurationException Thrown when a DocumentBuilderFactory
     *         cannot be created which satisfies the configuration requested.
     * @throws SAXException Signals a parsing problem.
     */
    private void importDependingFiles(final Element imports) throws IOException, ParserConfigurationException,
            SAXException {
        
        // create id table for import elements
        final Element idTable = imports.getOwnerDocument().createElement("idtable");
        imports.appendChild(idTable);
        
        // read included (depending) files
        final Map<String, ImportDocument> importedDocuments = new HashMap<String, ImportDocument>();
        final UmlDocument bridgeBase = getUmlDocumentFactory().getBridgeBaseDocument();
        importedDocuments.put(bridgeBase.getUniqueId(), new ImportDocument(bridgeBase));

        final List<String> importedIDs = new ArrayList<String>();
        final Map<String, Element> elementsToImport = new HashMap<String, Element>();
        for (IncludesFile includesFile : getDependsFile().getIncludesFiles().values()) {
            readDependingFile(includesFile, importedIDs, elementsToImport, importedDocuments);
        }

        // read library elements from mounted library documents
        readImportedLibraryElements(importedIDs, elementsToImport, importedDocuments);

        // import this elements
        importElements(elementsToImport, imports);

        // add imported files to id table
        for (ImportDocument importDocument : importedDocuments.values()) {
            final Element file = imports.getOwnerDocument().createElement("file");
            file.setAttribute("id", importDocument.getUmlDocument().getUniqueId());
            file.setAttribute("name", importDocument.getUmlDocument().getOriginalFile().getName());
            file.setAttribute("path", importDocument.getUmlDocument().getAbsolutePath());
            idTable.appendChild(file);
        }
    }

    /**
     * Extract elements from included file, which are needed for the .xmi file.
     * @param includesFile includes File.
     * @param importedIDs IDs of all already imported xmi elements.
     * @param elementsToImport List of elements/nodes to import.
     * @param importedDocuments List of all imported files.
     * @throws IOException Signals an XML parsing problem.
     * @throws ParserConfigurationException Configuration parsing problem.
     * @throws SAXException Signals parsing problem.
     */
    private void readDependingFile(final IncludesFile includesFile, final List<String> importedIDs,
            final Map<String, Element> elementsToImport, final Map<String, ImportDocument> importedDocuments) 
            throws IOException, ParserConfigurationException, SAXException {
        
        final ImportDocument importedDocument = getImportDocument(includesFile.getUmlFileID(), importedDocuments);
        if (importedDocument != null && importedDocument.exists() &&
                VersionChecker.checkVersion("2.1", importedDocument.getXmiVersion())) {
            findElementsToImport(importedDocument, importedIDs, elementsToImport, includesFile, importedDocuments);
            addLibraryElements(importedDocument, importedIDs, elementsToImport);
        }
    }

    /**
     * Get Document to import.
     * @param umlFileID id of the document to import
     * @param importedDocuments Map with all imported documents
     * @return Import document.
     */
    private ImportDocument getImportDocument(final String umlFileID,
            final Map<String, ImportDocument> importedDocuments) {
        
        ImportDocument importedDocument = importedDocuments.get(umlFileID);
        if (importedDocument == null) {
            final UmlDocument importedUmlDocument = getUmlDocumentFactory().getUmlDocumentById(umlFileID);
            if (importedUmlDocument != null) {
                importedDocument = new ImportDocument(importedUmlDocument);
                importedDocuments.put(umlFileID, importedDocument);
            }
        }
        return importedDocument;
    }

    /**
     * Find XMI elements to import.
     * @param importDocument document to import
     * @param importedIDs IDs of all already imported xmi elements.
     * @param elementsToImport List of elements/nodes to import.
     * @param includesFile includes File.
     * @param importedDocuments List of all imported files.
     * @throws IOException Signals an XML parsing problem.
     * @throws ParserConfigurationException Configuration parsing problem.
     * @throws SAXException Signals parsing problem.
     */
    private void findElementsToImport(final ImportDocument importDocument, final List<String> importedIDs,
            final Map<String, Element> elementsToImport, final IncludesFile includesFile,
            final Map<String, ImportDocument> importedDocuments) throws IOException, ParserConfigurationException,
            SAXException {
        
        for (String id : includesFile.getXmiElementIDs()) {
            findElement(importDocument, id, importedIDs, elementsToImport, importedDocuments);
        }
    }
    
    /**
     * Find XMI elements to import (find a single element).
     * @param importDocument document to import
     * @param id ID of the element to import.
     * @param importedIDs IDs of all already imported xmi elements.
     * @param elementsToImport List of elements/nodes to import.
     * @param importedDocuments List of all imported files.
     * @throws IOException Signals an XML parsing problem.
     * @throws ParserConfigurationException Configuration parsing problem.
     * @throws SAXException Signals parsing problem.
     */
    private void findElement(final ImportDocument importDocument, String id, final List<String> importedIDs,
            final Map<String, Element> elementsToImport, final Map<String, ImportDocument> importedDocuments) 
            throws IOException, ParserConfigurationException, SAXException {
        
        if (!importedIDs.contains(id)) {
            Element importedElement = importDocument.getElement(id);
            if (importedElement != null) {
                String localName = importedElement.getLocalName();
                if (localName != null) {
                    if (localName.equals("ownedOperation")) {
                        Element parent = (Element) importedElement.getParentNode();
                        String elementType = parent.getAttribute("xmi:type");
                        while ("uml:Class".equals(elementType) || "uml:Interface".equals(elementType)) {
                            importedElement = parent;
                            localName = importedElement.getLocalName();
                            parent = (Element) importedElement.getParentNode();
                            elementType = parent.getAttribute("xmi:type");
                        }
                    }

                    // nested*-Classifier
                    while (localName.startsWith("nested")) {
                        importedElement = (Element) importedElement.getParentNode();
                        localName = importedElement.getLocalName();
                    }
                }
                id = importedElement.getAttribute("xmi:id");
                importedIDs.add(id);
                elementsToImport.put(id, importedElement);
                findDependingElements(importDocument, importedElement, importedIDs, elementsToImport,
                        importedDocuments);
            }
        }
    }

    /**
     * Find xmi-elements, depending on the given element.
     * @param importDocument document to import
     * @param importedElement Element to import.
     * @param importedIDs IDs of all already imported xmi elements.
     * @param elementsToImport List of elements/nodes to import.
     * @param importedDocuments List of all imported files.
     * @throws IOException Signals an XML parsing problem.
     * @throws ParserConfigurationException Configuration parsing problem.
     * @throws SAXException Signals parsing problem.
     */
    private void findDependingElements(final ImportDocument importDocument, final Element importedElement,
            final List<String> importedIDs, final Map<String, Element> elementsToImport,
            final Map<String, ImportDocument> importedDocuments) throws IOException, ParserConfigurationException,
            SAXException {
        
        // find all elements referenced by the attributes (except xmi:id)
        final NamedNodeMap attributes = importedElement.getAttributes();
        for (int i = 0, length = attributes.getLength(); i < length; i++) {
            final Attr attribute = (Attr) attributes.item(i);
            if (!attribute.getName().equals("xmi:id")) {
                findReferencedElement(importDocument, importedIDs, elementsToImport, importedDocuments, attribute);
            }
        }

        // find all referenced elements in child-nodes via xmi:idref attribute
        final Iterator<Element> childIt = DomUtilities.elementIterator(importedElement.getChildNodes());
        while (childIt.hasNext()) {
            final Element child = childIt.next();
            String id = child.getAttribute("xmi:id");
            if (id.isEmpty()) {
                // child without id of a usage: import the supplier of the usage
                if ("uml:Usage".equals(importedElement.getAttribute("xmi:type"))) {
                    if ("supplier".equals(child.getLocalName())) {
                        findElement(importDocument, child.getAttribute("xmi:idref"), importedIDs, elementsToImport,
                                importedDocuments);
                    }
                    findElement(importDocument, importedElement.getAttribute("supplier"), importedIDs, elementsToImport,
                            importedDocuments);
                }
            }
            if (elementsToImport.remove(id) == null && !importedIDs.contains(id)) {
                importedIDs.add(id);
                findDependingElements(importDocument, child, importedIDs, elementsToImport, importedDocuments);
            }
            if (child.hasAttribute("xmi:idref")) {
                final Attr attribute = child.getAttributeNode("xmi:idref");
                findReferencedElement(importDocument, importedIDs, elementsToImport, importedDocuments, attribute);
            }
        }
        
        // find all subclass elements, if element imported is a superclass
        final List<String> subclasses = importDocument.getSubclasses(importedElement.getAttribute("xmi:id"));
        for (String subclass : subclasses) {
            findElement(importDocument, subclass, importedIDs, elementsToImport, importedDocuments);
        }
        
        // find all REST response definitions, if an interface is imported
        if ("uml:Interface".equals(importedElement.getAttribute("xmi:type"))) {
            try {
                final NodeList responseDefinitions = (NodeList) DomUtilities.evaluate(
                        importedElement.getOwnerDocument().getDocumentElement(),
                        "//*[ebp:RESTResponseDefinition]", XPathConstants.NODESET);
                final Iterator<Element> it = DomUtilities.elementIterator(responseDefinitions);
                while (it.hasNext()) {
                    final Element definitionElement = it.next();                    
                    final String definitionElementId = definitionElement.getAttribute("xmi:id");                    
                    findElement(importDocument, definitionElementId, importedIDs, elementsToImport, importedDocuments);                    
                }
            } catch (final XPathExpressionException e) {
                Logging.logger.severe("XPath failed even though it really shouldn't");
                Logging.logger.throwing(ExmiWithImportTask.class.getName(), "findDependingElements", e);
            }
        }

    }
    
    /**
     * Get element referenced directly by the attribute (xmi:idref).
     * @param importDocument document to import
     * @param importedIDs IDs of all already imported xmi elements.
     * @param elementsToImport List of elements/nodes to import.
     * @param importedDocuments List of all imported files.
     * @param attribute the attribute of the referencing element
     * @throws SAXException Signals parsing problem.
     * @throws ParserConfigurationException Configuration parsing problem.
     * @throws IOException Signals an XML parsing problem.
     */
    private void findReferencedElement(final ImportDocument importDocument, final List<String> importedIDs,
            final Map<String, Element> elementsToImport, final Map<String, ImportDocument> importedDocuments,
            final Attr attribute) throws IOException, ParserConfigurationException, SAXException {
        
        if (attribute.getValue().startsWith(importDocument.getUmlPrefix())) {
            findElement(importDocument, attribute.getValue(), importedIDs, elementsToImport, importedDocuments);
        } else {
            // reference to an external element - find its document and import the element
            final String value = attribute.getValue();
            final int index = value.indexOf('|');
            if (index != -1) {
                final String id = value.substring(0, index);
                final ImportDocument dependingImport = getImportDocument(id, importedDocuments);
                if (dependingImport != null) {
                    findElement(dependingImport, attribute.getValue(), importedIDs, elementsToImport,
                            importedDocuments);
                }
            }
        }
    }
    
    /**
     * Add all library related nodes of document to elements that should be imported.
     * @param importedDocument document to import
     * @param importedIDs IDs of all already imported xmi elements.
     * @param elementsToImport List of elements/nodes to import.
     * @throws SAXException Signals parsing problem.
     * @throws ParserConfigurationException Configuration parsing problem.
     * @throws IOException Signals an XML parsing problem.
     */
    private void addLibraryElements(final ImportDocument importedDocument, final List<String> importedIDs,
            final Map<String, Element> elementsToImport) throws IOException, ParserConfigurationException,
            SAXException {
        
        for (String id : importedDocument.getLibraryElements().keySet()) {
            if (!importedIDs.contains(id)) {
                importedIDs.add(id);
                elementsToImport.put(id, importedDocument.getLibraryElements().get(id));
            }
        }
    }
    
    /**
     * Read all library related nodes of all mounted library import documents.
     * @param importedIDs IDs of all already imported xmi elements.
     * @param elementsToImport List of elements/nodes to import.
     * @param importedDocuments List of all imported files.
     * @throws SAXException Signals parsing problem.
     * @throws ParserConfigurationException Configuration parsing problem.
     * @throws IOException Signals an XML parsing problem.
     */
    private void readImportedLibraryElements(final List<String> importedIDs,
            final Map<String, Element> elementsToImport, final Map<String, ImportDocument> importedDocuments) 
            throws IOException, ParserConfigurationException, SAXException {
        
        for (String id : getDependsFile().getMountedDocuments()) {
            final UmlDocument document = getUmlDocumentFactory().getUmlDocumentById(id);
            if (document != null && document.getDocumentInfo().isLibraryImportDocument()) {
                final ImportDocument importedDocument = getImportDocument(id, importedDocuments);
                addLibraryElements(importedDocument, importedIDs, elementsToImport);
            }
        }
    }
        
    /**
     * Import all given xmi-elements.
     * @param elementsToImport List of elements/nodes to import.
     * @param imports imports Element.
     */
    private void importElements(final Map<String, Element> elementsToImport, final Element imports) {
        for (Element element : elementsToImport.values()) {
            final String location = createLocation(element);
            final Node importElement = imports.getOwnerDocument().importNode(element, true);
            final Element locationElement = imports.getOwnerDocument().createElementNS("http://e2e.ch/bridge/profile",
                    "ebp:errorLocation");
            locationElement.setAttribute("value", location);
            if (importElement.hasChildNodes()) {
                importElement.insertBefore(locationElement, importElement.getFirstChild());
            } else {
                importElement.appendChild(locationElement);
            }

            imports.appendChild(importElement);
        }
    }
    
    /**
     * Create path information for given element.
     * @param element Element.
     * @return path information for given element.
     */
    private String createLocation(final Element element) {
        final StringBuilder location = new StringBuilder(element.getAttribute("xmi:id"));
        Node parent = element.getParentNode();
        while (parent instanceof Element) {
            final String xmiId = ((Element) parent).getAttribute("xmi:id");
            if (!xmiId.isEmpty()) {
                location.insert(0, xmiId + '~');
            }
            parent = parent.getParentNode();
        }
        return location.toString();
    }

    @Override
	public boolean isUpToDate() {
		
		if (getUmlDocument() != null) {
			// Check if our target file exists
			File targetFile = getUmlDocument().getBridgeXmiWithImportsFile();
			if (!targetFile.exists())
				return false;
			
			Iterator<Task> tasks = getDependsOnTasksIterator();
			long srcModified = getUmlDocument().getBridgeXmiFile().lastModified();
			long targetModified = targetFile.lastModified();
			boolean result = (targetModified > srcModified);
			
			while (result && tasks.hasNext()) {
				final Task task = tasks.next();
				if (task instanceof Xmi2ExmiTask) {
					UmlDocument includeDoc = ((CompilerTask)task).getUmlDocument();	
					result = includeDoc.getBridgeXmiFile().lastModified() < targetModified;
				}
				
			}
			return result;
		}
		return false;
	}
}
