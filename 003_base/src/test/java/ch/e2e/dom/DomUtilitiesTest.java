/*
 * Checks DOM parsing, path selection, removal of whitespace text nodes and serialization. Two
 * tests parse the sample with both flags false. The first checks that the xmi prefix, declared
 * only on the root, resolves in a path query. The last writes a document to a file, parses that
 * file, serializes it again to memory, and parses the bytes once more.
 */
package ch.e2e.dom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class DomUtilitiesTest {

    /**
     * The xmi prefix is bound only on the root element. The indentation puts whitespace text nodes
     * between the elements, and the idref points back to the model's own id.
     */
    private static final String XMI = "<xmi:XMI xmlns:xmi='http://www.omg.org/XMI'>\n"
            + "  <model xmi:id='m1'>\n    <ref xmi:idref='m1'/>\n    <Name>Model</Name>\n  </model>\n</xmi:XMI>";

    @Test
    void parsesNamespaceAwareAndResolvesPrefixesInScope() throws Exception {
        Document document = DomUtilities.parse(new StringReader(XMI), false, false);

        // getFirstElement skips the leading whitespace text node that getFirstChild would return.
        Element model = DomUtilities.getFirstElement(document.getDocumentElement().getChildNodes());
        assertEquals("model", model.getLocalName());
        // The query finds exactly one idref attribute, with its prefix resolved from the
        // document's own declaration.
        List<Node> idrefs = DomUtilities.selectNodes(document.getDocumentElement(), "*//@xmi:idref");
        assertEquals(1, idrefs.size());
        assertEquals("m1", idrefs.get(0).getNodeValue());
        assertEquals("Model", DomUtilities.getTextValue(model, "Name", null));
        // A path that matches nothing gives null rather than an exception.
        assertNull(DomUtilities.selectNode(document, "//missing"));
    }

    @Test
    void removesWhitespaceTextNodesOfTheWholeSubtree() throws Exception {
        Document document = DomUtilities.parse(new StringReader(XMI), false, false);

        // After this call, every first and last child below is an element or text content. Without
        // it, the cast on the next line would meet a whitespace text node.
        DomUtilities.removeAllNotElementEmptyNodes(document.getDocumentElement());

        Element model = (Element) document.getDocumentElement().getFirstChild();
        assertEquals("ref", model.getFirstChild().getNodeName());
        assertEquals("Model", model.getLastChild().getFirstChild().getNodeValue());
    }

    @Test
    void serializedDocumentParsesBackEqual(@TempDir File folder) throws Exception {
        Document document = DomUtilities.newDocument("http://elrorio-group.com/xuml", "xuml:components");
        Element component = document.createElement("component");
        // The value contains a less-than sign, which must be escaped when written and restored
        // when parsed.
        component.setAttribute("name", "a < b");
        document.getDocumentElement().appendChild(component);
        File file = new File(folder, "components.xml");

        DomUtilities.serialize(file, document, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Both serialization targets are chained here, a file and then a stream, so each is
        // exercised on the way back.
        DomUtilities.serialize(out, DomUtilities.parse(file, false, false), false);

        Document reread = DomUtilities.parse(new StringReader(out.toString(StandardCharsets.UTF_8)), false, false);
        // The root's namespace survives both serializations.
        assertEquals("http://elrorio-group.com/xuml", reread.getDocumentElement().getNamespaceURI());
        assertEquals("a < b", ((Element) DomUtilities.selectNode(reread, "//component")).getAttribute("name"));
    }

}
