/*
 * Collects scheduler event definitions and stubs from each appended table, prunes the definitions
 * that no table stubbed, and rebuilds the output XML from what remains. appendTable fills
 * eventDefinitions and stubs. doMergePostProcess prunes them and records the library flag.
 * beforeSerialize then calls prepareDocument, which reads both the pruned map and that flag, so
 * the merge step must run before serialization.
 */
package ch.e2e.builder.compiler.build.types.addons.crontab;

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

public class BaseTabfile extends XmlTabfile {

    /**
     * Definitions keyed by event id; the TreeMap writes them out sorted by id, and a later
     * definition with the same id replaces the earlier one.
     */
    private Map<String, Event> eventDefinitions = new TreeMap<String, Event>();
    /**
     * Ids of events marked as awaiting a definition; an id seen twice is kept once.
     */
    private Set<String> stubs = new HashSet<String>();
    /**
     * Library flag from the last doMergePostProcess call, read by prepareDocument; it is false
     * until then.
     */
    private boolean library = false;

    public BaseTabfile(String rootElementName, String name, String filename) {
        super(rootElementName, name, filename);
    }

    protected static Iterator<Element> getElementIteratorByXPath(Element tabfileElement, String xpath) {
        NodeList nodes = DomUtilities.EMPTY_NODE_LIST;
        try {
            nodes = (NodeList) DomUtilities.evaluate(tabfileElement, xpath, XPathConstants.NODESET);
        } catch (Throwable e) { //NOPMD
            return DomUtilities.elementIterator(nodes);
        }
        return DomUtilities.elementIterator(nodes);
    }

    @Override
    public void doMergePostProcess(SubstitutionsTabfile substitutions, boolean library) throws XPathExpressionException {
        if (!library) {
            Iterator<Map.Entry<String, Event>> it = eventDefinitions.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Event> entry = it.next();
                // Outside library builds a definition survives only if some table stubbed its id.
                // For example, definitions a and b with stubs {a} leave only a, and b's ${...}
                // variables are removed from this tabfile's template.
                if (!stubs.contains(entry.getKey())) {
                    for (String var : entry.getValue().getVariables()) {
                        substitutions.removeVariableFromTemplate(var, getName());
                    }
                    // Removing through the iterator keeps the TreeMap iteration valid while
                    // entries are dropped.
                    it.remove();
                }
            }
        }
        this.library = library;
        super.doMergePostProcess(substitutions, library);
    }

    @Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService) {
        Element replaced = (Element) doReplace(table, configurationElement, compilableObject);

        // Elements with awaitingDefinition false carry full settings and become definitions; those
        // marked true only add their id to stubs.
        Iterator<Element> definitionIterator = getElementIteratorByXPath(replaced, Constants.EVENT_ELEMENT + "[@" + Constants.AWAITING_DEFINITION_ATTRIBUTE + " eq 'false']");
        while (definitionIterator.hasNext()) {
            addDefinition(definitionIterator.next());
        }

        Iterator<Element> stubIterator = getElementIteratorByXPath(replaced, Constants.EVENT_ELEMENT + "[@" + Constants.AWAITING_DEFINITION_ATTRIBUTE + " eq 'true']");
        while (stubIterator.hasNext()) {
            stubs.add(stubIterator.next().getAttribute(Constants.ID_ATTRIBUTE));
        }

        return true;
    }

    private void addDefinition(Element definitionElement) {
        Event event = new Event(definitionElement);
        eventDefinitions.put(event.getId(), event);
    }

    @Override
    public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library) throws Exception {
        // prepareDocument runs first so the superclass serializes the rebuilt document.
        prepareDocument();
        super.beforeSerialize(zipOut, fileName, library);
    }

    void prepareDocument() {
        // Passes null to setTabfileDocument before getDocument, then drops xmlns:xmi from the
        // root. It appends each event in id order and finally a SwitchedOff element whose text is
        // the ${addOn_Scheduler_Switch} placeholder.
        setTabfileDocument(null);
        Document tabfile = getDocument();
        tabfile.getDocumentElement().removeAttribute("xmlns:xmi");
        for (Event event : eventDefinitions.values()) {
            event.buildDom(tabfile.getDocumentElement(), library);
        }
        TextElement switchOff = new TextElement(Constants.SWITCHED_OFF_ELEMENT, "${" + Constants.SWITCHED_OFF_VAR_NAME + "}");
        switchOff.buildDom(tabfile.getDocumentElement(), library);
    }

}
