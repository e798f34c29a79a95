package ch.e2e.builder.compiler.build.types.addons.timer;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;
import ch.e2e.builder.compiler.build.types.XmlTabfile;
import ch.e2e.builder.compiler.build.types.tabfile.TextElement;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Represents the tabfile of the timer addon.
 */
public class BaseTabfile extends XmlTabfile {


	/**
	 * Event definitions grouped by their IDs, then by their request names.
	 */
	private Map<String, Map<String, Event>> eventDefinitions
			= new TreeMap<String, Map<String, Event>>();

	/**
	 * Set of event definition stubs. This is used later to determine if a stub
	 * exists in the tabfile for a given event ID.
	 */
	private Set<String> stubs = new HashSet<String>();

	/**
	 * Indicates whether a library tabfile is being processed or not.
	 */
	private boolean library = false;


	/**
	 * @param rootElementName Name of the XML root element for the tabfile.
	 * @param name Name for the tabfile, e.g "HTTPS.tab"
	 * @param filename Filename as used in the ZIP archive, e.g.
	 * 			       "XML/Services/HTTPS.tab".
	 */
	public BaseTabfile(String rootElementName, String name, String filename) {

	    super(rootElementName, name, filename);
	}


	/**
	 * @return Iterator of all the elements that the XPath expression returns,
	 * 		   or of no elements if the evaluation fails.
	 * 		   The XPath must only return elements.
	 */
	protected static Iterator<Element> getElementIteratorByXPath(
			Element tabfileElement, String xpath) {

		NodeList nodes = DomUtilities.EMPTY_NODE_LIST;

		try {
			nodes = (NodeList) DomUtilities.evaluate(tabfileElement, xpath, XPathConstants.NODESET);
		}
		catch (Throwable e) {

			return DomUtilities.elementIterator(nodes);
		}

		return DomUtilities.elementIterator(nodes);
	}


    @Override
    public void doMergePostProcess(SubstitutionsTabfile substitutions, boolean library)
    		throws XPathExpressionException {

    	// Only a non-library merge prunes. Definitions whose id was never declared by a stub are
    	// dropped, and their variables are removed from the substitutions tabfile.
    	if (!library) {

    		Iterator<Map.Entry<String, Map<String, Event>>> git
    				= eventDefinitions.entrySet().iterator();

    		// Loop through each set of events with identical IDs
    		while (git.hasNext()) {

    			Map.Entry<String, Map<String, Event>> group = git.next();

    			if (!stubs.contains(group.getKey())) {

    				// Loop through each event in the set
    				for (Event event : group.getValue().values()) {
    					// For each unwanted variable, schedule it for removal
    					// from the substitutions tabfile
    					for (String var : event.getVariables()) {
    						substitutions.removeVariableFromTemplate(var, getName());
    					}
    				}

    				// Removing through the iterator keeps the loop over eventDefinitions valid
    				// while entries are dropped.
    				git.remove();
    			}
    		}
    	}

    	// Stored so that prepareDocument builds the events with the flag from the latest merge.
    	this.library = library;

        super.doMergePostProcess(substitutions, library);
    }


	@Override
	public boolean appendTable(Element table, Element configurationElement,
			CompilableObject compilableObject, LibraryService libraryService) {

	    Element replaced = (Element) doReplace(table, configurationElement, compilableObject);

	    // Only an awaitingDefinition of 'false' or 'true' is matched, so Event elements without
	    // that attribute are neither definitions nor stubs.
	    Iterator<Element> definitionIterator =
	    		getElementIteratorByXPath(replaced, "Event[@awaitingDefinition eq 'false']");

	    while (definitionIterator.hasNext()) {
	    	addDefinition(definitionIterator.next());
	    }

	    Iterator<Element> stubIterator =
	    		getElementIteratorByXPath(replaced, "Event[@awaitingDefinition eq 'true']");

	    while (stubIterator.hasNext()) {
	    	// Stubs are tracked by id only. Any number of stubs with one id count once.
	    	stubs.add(stubIterator.next().getAttribute("id"));
	    }

	    return true;
	}


	private void addDefinition(Element definitionElement) {

		Event event = new Event(definitionElement);

		Map<String, Event> group = eventDefinitions.get(event.getId());
		if (group == null) {
			group = new TreeMap<String, Event>();
			eventDefinitions.put(event.getId(), group);
		}

		String requestName = event.getRequestName();
		// A missing request name is keyed as "", because a naturally ordered TreeMap rejects null
		// keys. A later event with the same id and request name replaces the earlier one.
		group.put(requestName == null ? "" : requestName, event);
	}


    @Override
    public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library)
    		throws Exception {

        prepareDocument();
        super.beforeSerialize(zipOut, fileName, library);
    }


    void prepareDocument() {

        setTabfileDocument(null);

        Document tabfile = getDocument();
        tabfile.getDocumentElement().removeAttribute("xmlns:xmi");

        // Both maps are TreeMaps, so events are written sorted by id, then by request name.
        for (Map<String, Event> group : eventDefinitions.values()) {
        	for (Event event :  group.values()) {
        		event.buildDom(tabfile.getDocumentElement(), library);
        	}
        }

        // Appended after all events. Its text is a placeholder for the variable that switches all
        // timers on or off.
        TextElement switchOff = new TextElement(Constants.SWITCHED_OFF_ELEMENT,
        		"${" + Constants.SWITCHED_OFF_VAR_NAME + "}");
        switchOff.buildDom(tabfile.getDocumentElement(), library);
    }


}
