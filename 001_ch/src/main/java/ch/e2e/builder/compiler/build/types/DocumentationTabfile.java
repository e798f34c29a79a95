/*
 * Holds documentation tables in one DOM document and writes them out in two modes. appendTable
 * copies each table's tag name, filename attribute and text under a Documentation root that is
 * created on first use. In library mode the key, extension and serialization follow XmlTabfile,
 * with the name as key. In non-library mode only the plain text of the whole root is written, with
 * no extension. Paths are prefixed with documentation/, and template paths with templates/ on top
 * of that.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.io.OutputStream;
import java.io.PrintWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DocumentationTabfile extends XmlTabfile {

    public DocumentationTabfile(
        String rootElementName,
        String name,
        String filename) {
        super(rootElementName, name, filename);
    }

    @Override
    public String getExtension(boolean library) {
        // Non-library output has no extension, so getFullName yields documentation/ followed by
        // the key alone.
        return library ? super.getExtension(library) : "";
    }

    @Override
    public String getFullName(boolean library) {
        return "documentation/" + getKey(library) + getExtension(library);
    }

    @Override
    public String getFullTemplateName(boolean library) {
        return "templates/" + getFullName(library);
    }

    @Override
    public void serialize(OutputStream outputStream, boolean indent, boolean library)
        throws Exception {
        // Non-library output is the concatenated text of every appended table, with no markup. An
        // absent document writes nothing but still flushes. The writer is flushed but not closed,
        // so the caller's stream stays open.
        if (!library) {
            PrintWriter writer = new PrintWriter(outputStream);
            if (getTabfileDocument() != null && getTabfileDocument().getDocumentElement() != null) {
                writer.print(getTabfileDocument().getDocumentElement().getTextContent());
            }
            writer.flush();
        } else {
            super.serialize(outputStream, indent, library);
        }
    }

    @Override
    public String getKey(boolean library) {
        return library ? getName() : super.getKey(library);
    }

    @Override
    protected Document getDocument() {
        Document result;
        // The document is created once and stored with setTabfileDocument, so later calls append
        // to the same root. The root records multiTabfileDocument and the configured root element
        // name as attributes.
        if (getTabfileDocument() == null) {
            result = DomUtilities.newDocument("Documentation");
            result.getDocumentElement().setAttribute("multiTabfileDocument", "true");
            result.getDocumentElement().setAttribute("rootElementName", getRootElementName());
            setTabfileDocument(result);
        } else {
            result = getTabfileDocument();
        }
        return result;
    }

    @Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService) {
        // Both getDocument calls return the stored document. The new element takes the table's tag
        // name and filename, but setTextContent keeps only the table's text and none of its child
        // elements. The method always reports success.
        Element parentNode = getDocument().createElement(table.getNodeName());
        parentNode.setAttribute("filename", table.getAttribute("filename"));
        getDocument().getDocumentElement().appendChild(parentNode);
        parentNode.setTextContent(table.getTextContent());

        return true;
    }

}
