/*
 * Conditionally yields the children of an Eml "if" element. The constructor records the element
 * and the value of its "exists" attribute. Evaluation pulls the XPath out of the "$XPATH{...}"
 * marker in that value and runs it against the configuration element. If the XPath matches, the if
 * element's child nodes are returned for further processing; otherwise the result is null.
 */
package ch.e2e.builder.compiler.build.eml;

import ch.e2e.builder.compiler.build.types.XmlTabfile;
import ch.e2e.dom.DomUtilities;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Implements the "if" Eml Function.
 * <p>Example of Eml:</p>
 * <p><pre>
 * &lt;eml>
 *   &lt;if exists="$XPATH{/X:designerxml/X:folder}">
 *       &lt;CONFLICT_ITEMS>
 *           &lt;substitute xpathOverrideElement="$XPATH{/X:designerxml/X:folder//X:targetWorkspaceId}"/>
 *       &lt;CONFLICT_ITEMS>
 *   &lt;/if/>
 * &lt;/eml/>
 * </pre></p>
 * @see EmlFunction
 */
public class EmlIf implements EmlFunction {
    
    /**
     * This is the only condition kind; evaluate dispatches on it.
     */
    private static final int EXISTS = 0;
    
    private Element ifElement;
    private int type;
    private String expression;

    public EmlIf(Element ifElement) {
        this.ifElement = ifElement;
        
        NamedNodeMap attrs = ifElement.getAttributes();
        int length = attrs.getLength();
        for (int i = 0; i < length; i++) {
            Attr attr = (Attr)attrs.item(i);
            if (attr.getName().equals("exists")) {
                type = EXISTS;
                expression = attr.getValue();
            }
        }
    }

    /** 
     * 
     * @see ch.e2e.builder.compiler.build.eml.EmlFunction#evaluate(Element, XmlTabfile)
     */
    @Override
    public NodeList evaluate(Element configurationElement, XmlTabfile tabfile) {
        NodeList result = null;
        switch (type) {
        case EXISTS:
            result = evaluateExists(configurationElement);
            break;
        }
        
        return result;
    }
    
    /**
     * Returns the child nodes of the if element when the XPath expression selects
     * any node or cannot be evaluated, otherwise null.
     * @param configurationElement Element
     */
    private NodeList evaluateExists(Element configurationElement) {
        NodeList result = null;
        final String XPATH = "$XPATH{";
        
        // Only the first "$XPATH{" marker and its next closing brace are used. For example,
        // "$XPATH{/X:a/X:b}" gives index 0 and xPathStr "/X:a/X:b". Any text outside the marker is
        // ignored.
        int index = expression.indexOf(XPATH);
        if (index != -1) {
            int endIndex = expression.indexOf('}', index);
            if (endIndex != -1) {
                String xPathStr = expression.substring(index +  XPATH.length(), endIndex);
                NodeList xPathResult = null;
                try {
                    XPath xpath = DomUtilities.newXPath();
                    // The path is evaluated with the configuration element as its context node, so
                    // relative paths start there.
                    xPathResult = (NodeList)xpath.evaluate(xPathStr, configurationElement, XPathConstants.NODESET);
                }catch (Exception e) {
                    
                }
                
                if (xPathResult == null || xPathResult.getLength() > 0) {
                    // getChildNodes includes every child node of the if element, including
                    // whitespace text and comments, not only elements.
                    result = ifElement.getChildNodes();
                }
            }
        }
        // The result is null when the marker or its closing brace is missing, or when the XPath
        // matches no node.
        return result;
    }
}
