package ch.e2e.dom;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Node;

/** Resolves namespace prefixes by the declarations in scope of the given nodes, the first node first,
 * and the Bridge's XMI and UML prefixes where the document does not declare them
 *
 */
public class BridgeNamespaceContext implements NamespaceContext {

    /** The namespaces of the Bridge's XMI 2.1 models, by prefix */
    private static final Map<String, String> BRIDGE_NAMESPACES = Map.of(
            "xmi", "http://schema.omg.org/spec/XMI/2.1",
            "uml", "http://schema.omg.org/spec/UML/2.1");

    private final Node[] nodes;

    public BridgeNamespaceContext(Node[] nodes) {
        this.nodes = nodes;
    }

    @Override
    public String getNamespaceURI(String prefix) {
        if (XMLConstants.XML_NS_PREFIX.equals(prefix)) {
            return XMLConstants.XML_NS_URI;
        }
        for (Node node : nodes) {
            String uri = node.lookupNamespaceURI(prefix.isEmpty() ? null : prefix);
            if (uri != null) {
                return uri;
            }
        }
        return BRIDGE_NAMESPACES.getOrDefault(prefix, XMLConstants.NULL_NS_URI);
    }

    @Override
    public String getPrefix(String namespaceURI) {
        Iterator<String> prefixes = getPrefixes(namespaceURI);
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        List<String> prefixes = new ArrayList<>();
        for (Node node : nodes) {
            String prefix = node.lookupPrefix(namespaceURI);
            if (prefix != null) {
                prefixes.add(prefix);
            }
        }
        return prefixes.iterator();
    }

}
