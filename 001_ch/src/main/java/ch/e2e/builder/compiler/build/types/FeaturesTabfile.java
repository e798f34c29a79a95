/*
 * Collects runtime features from appended tables and writes them out as a tabfile. Each direct
 * child element of a table supplies a description, a major.minor runtime version and a required
 * flag to addRuntimeFeature. Before serialization the document is rebuilt from getRuntimeFeatures,
 * whose first entry also gives the recommended version.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.util.Iterator;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class FeaturesTabfile extends XmlTabfile {

    public FeaturesTabfile(String rootElementName, String name, String filename) {
        super(rootElementName, name, filename);
        // getDocument is called only for its effect; the returned document is discarded.
        getDocument();
    }

    @Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService) {
        Iterator<Element> featureIterator = DomUtilities.elementIterator(table.getChildNodes());
        while (featureIterator.hasNext()) {
            addFeature(featureIterator.next());
        }
        return true;
    }

    private void addFeature(Element element) {
        String runtimeVersion = element.getAttribute("runtimeVersion");
        // Splits at the first dot, so "3.12" gives major 3 and minor 12. Without a dot, indexOf
        // returns -1 and substring throws. With "3.1.2" the minor part is "1.2", which parseInt
        // rejects.
        int dot = runtimeVersion.indexOf(".");
        String majorStr = runtimeVersion.substring(0, dot);
        String minorStr = runtimeVersion.substring(dot + 1);
        addRuntimeFeature(
            element.getAttribute("description"),
            Integer.parseInt(majorStr),
            Integer.parseInt(minorStr),
            Boolean.valueOf(element.getAttribute("runtimeVersionRequired")));
    }
    
    @Override
    public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library)
        throws Exception {
        prepareDocument();
        super.beforeSerialize(zipOut, fileName, library);
    }
    
    /**
     * The stored document is cleared and the xmlns:xmi attribute is removed from the root
     * getDocument returns. Each feature is then serialized into that root in the order
     * getRuntimeFeatures iterates.
     */
    void prepareDocument() {
        setTabfileDocument(null);
        Document tabfile = getDocument();
        tabfile.getDocumentElement().removeAttribute("xmlns:xmi");
        for (RuntimeFeature feature : getRuntimeFeatures()) {
            feature.serialize(tabfile.getDocumentElement());
        }
    }

    /**
     * Returns the version of whichever feature getRuntimeFeatures yields first, or null when there
     * are none, so the result depends on that collection's order.
     */
    public String getRecommendedRuntimeVersion() {
        if (!getRuntimeFeatures().isEmpty()) {
            return getRuntimeFeatures().iterator().next().getRuntimeVersion();
        }
        return null;
    }

}
