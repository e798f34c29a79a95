package ch.e2e.builder.trace.testcase.request;

import ch.e2e.builder.trace.testcase.parameter.Parameter;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Die Anfrage eines synchronen Testfalls: bei RPC <code>&lt;Request name namespace prefix&gt;&lt;Parameter&gt;..</code>,
 * sonst das SOAP-Envelope.
 */
public class Request {
    private final Document document;

    public Request(Document document) {
        this.document = document;
    }

    public Document getDocument() {
        return document;
    }

    /**
     * @param name Name des Parameters (Element unter <code>Parameter</code>), ein Präfix wird übergangen
     * @return der Parameter oder null
     */
    public Parameter getParameter(String name) {
        Element root = document.getDocumentElement();
        Node parameters = root == null ? null : root.getElementsByTagName("Parameter").item(0);
        for (Node n = parameters == null ? null : parameters.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals(name.substring(name.indexOf(':') + 1))) {
                return new Parameter((Element) n);
            }
        }
        return null;
    }

    /**
     * @return die Namensräume der Anfrage: Präfix (leer für den Vorgabe-Namensraum) auf URI
     */
    public Map<String, String> getNamespacesManager() {
        Map<String, String> namespaces = new HashMap<>();
        Element root = document.getDocumentElement();
        NamedNodeMap attributes = root == null ? null : root.getAttributes();
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (attribute.getName().equals("xmlns") || attribute.getName().startsWith("xmlns:")) {
                namespaces.put(attribute.getName().equals("xmlns") ? "" : attribute.getName().substring(6), attribute.getValue());
            }
        }
        if (root != null && root.hasAttribute("prefix") && root.hasAttribute("namespace")) {
            namespaces.put(root.getAttribute("prefix"), root.getAttribute("namespace"));
        }
        return namespaces;
    }
}
