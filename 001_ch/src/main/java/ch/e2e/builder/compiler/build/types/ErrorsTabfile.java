/*
 * Gathers error definitions from appended tables and writes them as one merged tabfile.
 * appendTable runs doReplace on each table, then turns every nested error element into an Error
 * and merges errors whose names compare equal. Errors accumulate across all appended tables;
 * beforeSerialize rebuilds the document from them before the base serialization runs.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ErrorsTabfile extends XmlTabfile {

    private Map<ch.e2e.builder.compiler.build.types.errors.Error, ch.e2e.builder.compiler.build.types.errors.Error> errors;

    public ErrorsTabfile(String rootElementName, String name, String filename) {
        super(rootElementName, name, filename);
        // The map is keyed by name comparison only, so two errors with equal names share one
        // entry. The TreeMap also keeps iteration, and so output, in name order.
        errors = new TreeMap<ch.e2e.builder.compiler.build.types.errors.Error, ch.e2e.builder.compiler.build.types.errors.Error>(
            new Comparator<ch.e2e.builder.compiler.build.types.errors.Error>() {
                @Override
                public int compare(ch.e2e.builder.compiler.build.types.errors.Error lhs, ch.e2e.builder.compiler.build.types.errors.Error rhs) {
                    return lhs.compareNames(rhs);
                }
            }
        );
    }

    @Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService) {
        // getElementsByTagName finds error elements at any depth of the replaced table, not only
        // its direct children.
        table = (Element) doReplace(table, configurationElement, compilableObject);
        Iterator<Element> errorIterator = DomUtilities.elementIterator(table.getElementsByTagName("error"));
        while (errorIterator.hasNext()) {
            addError(errorIterator.next());
        }
        return true;
    }

    private void addError(Element errorElement) {
        ch.e2e.builder.compiler.build.types.errors.Error e = new ch.e2e.builder.compiler.build.types.errors.Error(errorElement);
        // The first error seen for a name stays as both key and value, and each later error with
        // that name is merged into it.
        ch.e2e.builder.compiler.build.types.errors.Error existing = errors.get(e);
        if (existing != null) {
            existing.merge(e);
        } else {
            errors.put(e, e);
        }
    }

    @Override
    public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library)
        throws Exception {
        prepareDocument(library);
        // The document must be rebuilt before the base serialization, which writes whatever
        // document is stored at that point.
        super.beforeSerialize(zipOut, fileName, library);
    }

    void prepareDocument(boolean library) {
        // The stored document is cleared before getDocument is called, and the errors are built
        // into the root it returns, so the content comes from the errors map. The xmlns:xmi
        // attribute is removed from that root, and the library flag is passed to each buildDom.
        setTabfileDocument(null);
        Document tabfile = getDocument();
        tabfile.getDocumentElement().removeAttribute("xmlns:xmi");
        for (ch.e2e.builder.compiler.build.types.errors.Error e : errors.values()) {
            e.buildDom(tabfile.getDocumentElement(), library);
        }
    }
}
