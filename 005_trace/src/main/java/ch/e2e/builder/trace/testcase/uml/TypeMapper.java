package ch.e2e.builder.trace.testcase.uml;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Schreibt die Typangaben (<code>xsi:type</code>) eines beobachteten Werts in Bridge-Typnamen um.
 */
public final class TypeMapper {
    private static final String XSD_NAMESPACE = XMLConstants.W3C_XML_SCHEMA_NS_URI;

    private TypeMapper() {
    }

    /**
     * Ersetzt in element und allen Kind-Elementen <code>xsi:type</code> durch das Attribut <code>type</code> mit dem
     * Bridge-Typ; ein Typ ausserhalb von XML Schema behält seinen lokalen Namen und erhält <code>namespace</code>.
     *
     * @param namespaceContext löst die Präfixe der Typangaben auf
     */
    public static void mapTypes(Element element, NamespaceContext namespaceContext) {
        String type = element.getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type");
        if (!type.isEmpty()) {
            int index = type.indexOf(':');
            String localType = type.substring(index + 1);
            String namespace = namespaceContext.getNamespaceURI(index == -1 ? "" : type.substring(0, index));
            element.removeAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "type");
            if (XSD_NAMESPACE.equals(namespace)) {
                element.setAttribute("type", ch.e2e.builder.trace.tools.TypeMapper.xsd2BridgeType(localType));
            } else {
                element.setAttribute("type", localType);
                if (namespace != null) {
                    element.setAttribute("namespace", namespace);
                }
            }
        }
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                mapTypes((Element) n, namespaceContext);
            }
        }
    }
}
