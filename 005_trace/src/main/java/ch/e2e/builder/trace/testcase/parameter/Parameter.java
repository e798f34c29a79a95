package ch.e2e.builder.trace.testcase.parameter;

import org.w3c.dom.Element;

/**
 * Ein RPC-Parameter der Anfrage eines Testfalls, ein Kind-Element von <code>Request/Parameter</code> mit Bridge-Typen.
 */
public class Parameter {
    private final Element element;

    public Parameter(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }
}
