/*
 * Copies a logged SOAP parameter's value into a request parameter element by clearing the target
 * and rebuilding its element children recursively. RPC references are resolved against the body
 * before each level is copied.
 */
package ch.e2e.builder.trace.testcase.parameter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Füllt Parameter aus protokollierten SOAP-Anfragen.
 */
public final class ParameterFactory {
    private ParameterFactory() {
    }

    /**
     * Übernimmt den Wert des protokollierten Elements in den Parameter. Verweise <code>href="#id"</code> der
     * RPC-Kodierung werden im SOAP-Body aufgelöst.
     *
     * @param soapBody Body der protokollierten Anfrage
     * @param parameterElement protokolliertes Parameter-Element
     */
    public static void setupParameter(Element soapBody, Element parameterElement, Parameter parameter) {
        copyValue(soapBody, parameterElement, parameter.getElement());
    }

    private static void copyValue(Element soapBody, Element source, Element target) {
        // For href="#p1" the body child with id="p1" is used instead; without a match the element
        // itself is copied.
        source = resolve(soapBody, source);
        // Clearing the target first keeps earlier values from mixing with the copied ones.
        while (target.getFirstChild() != null) {
            target.removeChild(target.getFirstChild());
        }
        boolean hasElements = false;
        for (Node n = source.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                hasElements = true;
                // Created without a namespace under the local name, so a logged ns:amount becomes
                // amount.
                Element child = target.getOwnerDocument().createElement(n.getLocalName() == null ? n.getNodeName() : n.getLocalName());
                target.appendChild(child);
                copyValue(soapBody, (Element) n, child);
            }
        }
        if (!hasElements) {
            // Only leaves take text; surrounding whitespace is trimmed, so " 42 " becomes "42".
            target.setTextContent(source.getTextContent().trim());
        }
    }

    private static Element resolve(Element soapBody, Element element) {
        String href = element.getAttribute("href");
        if (href.startsWith("#")) {
            for (Node n = soapBody.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Only direct children of the body are searched.
                if (n instanceof Element && href.substring(1).equals(((Element) n).getAttribute("id"))) {
                    return (Element) n;
                }
            }
        }
        return element;
    }
}
