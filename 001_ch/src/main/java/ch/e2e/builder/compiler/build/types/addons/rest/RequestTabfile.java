/*
 * Collects REST resource definitions and services from each appended table and rebuilds the
 * tabfile document from them just before serialization. appendTable runs the substitution step,
 * then stores each direct Resource child by port class and each Service found anywhere by name.
 * doMergePostProcess records the library flag, and beforeSerialize calls prepareDocument.
 * prepareDocument writes either every port definition (library) or every service after it imports
 * its pending ports. If the flag is never set, the default false selects the service path.
 */
package ch.e2e.builder.compiler.build.types.addons.rest;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;
import ch.e2e.builder.compiler.build.types.XmlTabfile;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static ch.e2e.builder.compiler.build.types.addons.rest.Constants.*;

public class RequestTabfile extends XmlTabfile {
    /**
     * Both TreeMaps keep entries sorted by key, so output follows port class and service name
     * order rather than input order.
     */
    private Map<String, TopLevelResource> portDefinitions = new TreeMap<>();
    private Map<String, Service> services = new TreeMap<>();

    private boolean library = false;

    public RequestTabfile(String rootElementName, String name, String filename) {
        super(rootElementName, name, filename);
    }
    
    /**
     * Any failure during evaluation, including a malformed expression, yields an iterator over the
     * empty node list instead of an exception.
     */
    protected static Iterator<Element> getElementIteratorByXPath(Element tabfileElement, String xpath) {
        NodeList nodes = DomUtilities.EMPTY_NODE_LIST;
        try {
        	nodes = (NodeList)DomUtilities.evaluate(tabfileElement, xpath, XPathConstants.NODESET);
        }catch(Throwable e) {
        	return DomUtilities.elementIterator(nodes);
        }
        return DomUtilities.elementIterator(nodes);
    }


    @Override
    public void doMergePostProcess(SubstitutionsTabfile substitutions, boolean library) throws XPathExpressionException {
        super.doMergePostProcess(substitutions, library);
        this.library = library;
    }

    @Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService) {
        Element replaced = (Element) doReplace(table, configurationElement, compilableObject);

        Iterator<Element> definitionIterator = getElementIteratorByXPath(replaced, RESOURCE_ELEMENT);
        while (definitionIterator.hasNext()) addDefinition(definitionIterator.next());

        // getElementsByTagName matches Service elements at any depth, whereas the XPath above
        // selects only Resource elements that are direct children of the replaced table.
        Iterator<Element> serviceIterator = DomUtilities.elementIterator(replaced.getElementsByTagName(SERVICE_ELEMENT));
        while (serviceIterator.hasNext()) addService(serviceIterator.next());
        return true;
    }

    private void addDefinition(Element definitionElement) {
        TopLevelResource portDefinition = new TopLevelResource(definitionElement);
        // Only the controller port class is combined: a second controller definition is merged
        // into the stored one through mergeIn. A repeated definition of any other port class
        // replaces the earlier one.
        if (portDefinitions.containsKey(portDefinition.getPortClass()) && Constants.CONTROLLER_PORT_CLASS.equals(portDefinition.getPortClass())) {
            portDefinitions.get(Constants.CONTROLLER_PORT_CLASS).mergeIn(portDefinition);
        } else {
            portDefinitions.put(portDefinition.getPortClass(), portDefinition);
        }
    }

    private void addService(Element serviceElement) {
        Service service = new Service(serviceElement);
        services.put(service.getServiceName(), service);
    }

    @Override
    public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library) throws Exception {
        prepareDocument();
        super.beforeSerialize(zipOut, fileName, library);
    }

    void prepareDocument(){
        setTabfileDocument(null);

        Document tabfile = getDocument();

        // Removes the xmi namespace declaration from the root element before the components are
        // written into it.
        tabfile.getDocumentElement().removeAttribute("xmlns:xmi");

        // Serialize the components
        if (library) {
            for (TopLevelResource port : portDefinitions.values()) {
                port.buildDom(tabfile.getDocumentElement(), library);
            }
        } else {
            for (Service service : services.values()) {
                service.importPorts(portDefinitions);
                service.buildDom(tabfile.getDocumentElement(), library);
            }
        }
    }

}
