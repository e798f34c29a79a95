/*
 * Collects filesystem operations from each appended table and rebuilds the output XML from them.
 * appendTable turns every child element into an Operation through OperationFactory, and
 * doMergePostProcess records the library flag. beforeSerialize then calls prepareDocument to write
 * the operations onto the document's root.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;
import ch.e2e.builder.compiler.build.types.XmlTabfile;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BaseTabfile extends XmlTabfile {

    /**
     * Operations keyed by request name in first-insertion order; a repeated request name replaces
     * the operation but keeps the earlier position.
     */
    private Map<String, Operation> operations = new LinkedHashMap<String, Operation>();
    /**
     * Set by doMergePostProcess and passed to the buildDom call of each operation.
     */
    private boolean library = false;

    public BaseTabfile(String rootElementName, String name, String filename) {
        super(rootElementName, name, filename);
    }

    @Override
    public void doMergePostProcess(SubstitutionsTabfile substitutions, boolean library) throws XPathExpressionException {
        this.library = library;
        super.doMergePostProcess(substitutions, library);
    }

    @Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService) {
        Element replaced = (Element) doReplace(table, configurationElement, compilableObject);

        Iterator<Element> operationIterator = DomUtilities.elementIterator(replaced.getChildNodes());
        while (operationIterator.hasNext()) {
            addOperation(operationIterator.next());
        }

        return true;
    }

    private void addOperation(Element operationElement) {
        Operation operation = OperationFactory.create(operationElement);
        operations.put(operation.getId(), operation);
    }

    @Override
    public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library) throws Exception {
        prepareDocument();
        super.beforeSerialize(zipOut, fileName, library);
    }

    void prepareDocument() {
        // Passes null to setTabfileDocument before getDocument, strips xmlns:xmi from the root,
        // and appends operations in map order.
        setTabfileDocument(null);
        Document tabfile = getDocument();
        tabfile.getDocumentElement().removeAttribute("xmlns:xmi");
        for (Operation opeartion : operations.values()) {
            opeartion.buildDom(tabfile.getDocumentElement(), library);
        }

    }

}
