/*
 * Converts testcase data stored in an older layout into an AbstractSynchronousTestcase. Old
 * property keys become setter calls followed by saveProperties. An old SOAP request becomes a
 * Request document only for RPC encoding. In that case the first element in the SOAP body gives
 * the operation name, namespace and prefix. Its element children are walked recursively into
 * elements under one Parameter element, with xsd types mapped through TypeMapper and other types
 * kept with their prefix and namespace. Other encodings copy the request file unchanged.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.trace.tools.TypeMapper;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;
import java.util.MissingResourceException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TestcaseConverter {
    static void convertOldProperties(Properties properties, AbstractSynchronousTestcase testcase) {
        // Stays null when last_run_location is missing, which makes the custom location flag false
        // below.
        String location = null;
        try {
            location = properties.getString("last_run_location").trim();
        } catch(MissingResourceException e) {
            // No-op
        }
        try {
            testcase.setCustomLocation(properties.getString("custom_location"));
        } catch(MissingResourceException e) {
            // No-op
        }
        // Must run after the custom location is read: the flag is true only when the trimmed last
        // run location equals it, for example both out.
        testcase.setUseCustomLocation(location != null && location.equals(testcase.getCustomLocation()));

        try {
            TraceSettings trace = testcase.getTraceSettings();
            String traceLevel = properties.getString("trace_level");
            // None disables tracing at Moderate level, Full enables it at Full, and any other
            // value enables it at Moderate. A missing trace_level skips the whole block and leaves
            // the trace settings unchanged.
            if(!traceLevel.equals("None")) {
                trace.setEnabled(true);

                if(traceLevel.equals("Full")) {
                    trace.setTraceLevel(TraceSettings.TraceLevel.Full);
                } else {
                    trace.setTraceLevel(TraceSettings.TraceLevel.Moderate);
                }
            } else {
                trace.setEnabled(false);
                trace.setTraceLevel(TraceSettings.TraceLevel.Moderate);
            }
        } catch(MissingResourceException e) {
            // No-op
        }
        try {
            testcase.setDescription(properties.getString("description"));
        } catch(MissingResourceException e) {
            // No-op
        }

        // Runs even when every key was missing, so the testcase's current values are saved either
        // way.
        testcase.saveProperties();
    }

    static void convertOldRequestFile(File oldRequest, AbstractSynchronousTestcase testcase)
        throws IOException, ParserConfigurationException, SAXException, TransformerException {

        // Only RPC encoding is rebuilt; for other encodings the old file is copied to the
        // testcase's request file.
        if(testcase.isRPCEncoding()) {
            Document newRequest = DomUtilities.newDocument("Request");
            Element newRequestElement = newRequest.getDocumentElement();

            Document requestDocument = DomUtilities.parse(oldRequest, false, false);
            Element oldRequestElement = requestDocument.getDocumentElement();
            convertRequestElement(newRequestElement, oldRequestElement);
            DomUtilities.serialize(testcase.getRequestFile(), newRequest, true);
        } else {
            FileUtilities.copyFile(oldRequest, testcase.getRequestFile());
        }
    }

    /**
     * oldRequestDocument is the envelope's root element. It is passed down so that type prefixes
     * can be resolved from the xmlns attributes declared on it.
     */
    static void convertRequestElement(Element newRequest, Element oldRequestDocument) {
        // Takes the first Body in the SOAP 1.1 envelope namespace, then its first element child,
        // skipping text and comment nodes, as the operation element.
        Element body = (Element)oldRequestDocument.getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
        Element oldRequest = null;
        NodeList children = body.getChildNodes();
        int length = children.getLength();
        for(int i = 0; i < length && oldRequest == null; i++) {
            Node child = children.item(i);
            if(child instanceof Element) {
                oldRequest = (Element)child;
            }
        }

        newRequest.setAttribute("name", oldRequest.getLocalName());
        newRequest.setAttribute("namespace", oldRequest.getNamespaceURI());
        newRequest.setAttribute("prefix", oldRequest.getPrefix());

        // All converted parameters go under this single Parameter element.
        Element parameterElement = newRequest.getOwnerDocument().createElement("Parameter");

        appendChildren(oldRequest, parameterElement, oldRequestDocument);

        newRequest.appendChild(parameterElement);
    }

    private static void appendChildren(Element oldParent, Element newParent, Element oldRequest) {
        NodeList children = oldParent.getChildNodes();
        int length = children.getLength();

        for(int i = 0; i < length; i++) {
            Node child = children.item(i);
            if(child instanceof Element) {
                convertParameter((Element)child, oldRequest, newParent);
            }
        }
    }

    private static void convertParameter(Element oldParameter, Element oldRequest, Element newParent) {
        // The new element takes the old local name with no namespace, so the old prefixes do not
        // carry over onto element names.
        Element newParameter = newParent.getOwnerDocument().createElement(oldParameter.getLocalName());

        if(oldParameter.hasAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "arrayType")) {
            String arrayType = oldParameter.getAttributeNS("http://schemas.xmlsoap.org/soap/encoding/", "arrayType");
            // Cuts the last two characters of the array suffix, so xsd:int[] becomes xsd:int, then
            // splits at the colon. xsd types map through TypeMapper; other types keep their prefix
            // and the namespace declared for it on the root.
            arrayType = arrayType.substring(0, arrayType.length() - 2);

            int index = arrayType.indexOf(':');
            String prefix = arrayType.substring(0, index);
            if(prefix.equals("xsd")) {
                newParameter.setAttribute("arrayType", TypeMapper.xsd2BridgeType(arrayType.substring(index + 1)));
            } else {
                // DOM getAttribute returns an empty string when the root declares no such prefix.
                String namespace = oldRequest.getAttribute("xmlns:" + prefix);
                newParameter.setAttribute("namespace", namespace);
                newParameter.setAttribute("prefix", prefix);
                newParameter.setAttribute("arrayType", arrayType.substring(index + 1));
            }
            newParameter.setAttribute("type", "Base Types.Array");

            // Array items are converted recursively as children of the array parameter.
            appendChildren(oldParameter, newParameter, oldRequest);
        } else {
            String type = oldParameter.getAttributeNS("http://www.w3.org/2001/XMLSchema-instance", "type");

            int index = type.indexOf(':');
            // A type without a colon gets an empty prefix, so it takes the non-xsd branch with the
            // whole string as its type.
            String prefix = index < 0 ? "" : type.substring(0, index);

            if(prefix.equals("xsd")) {
                String newType = TypeMapper.xsd2BridgeType(type.substring(index + 1));
                newParameter.setAttribute("type", newType);

                // Only the first child's text is used, trimmed; an empty value adds no text node.
                String value = oldParameter.hasChildNodes() ? oldParameter.getFirstChild().getNodeValue().trim() : "";
                if(value.length() > 0) {
                    // A one-character boolean maps 0 to false and any other character to true, so
                    // 1 becomes true; longer values such as false pass through unchanged.
                    if(newType.equals("Base Types.Boolean") && value.length() == 1) {
                        if(value.equals("0")) {
                            value = "false";
                        } else {
                            value = "true";
                        }
                    }
                    newParameter.appendChild(newParameter.getOwnerDocument().createTextNode(value));
                }
            } else {
                String namespace = oldRequest.getAttribute("xmlns:" + prefix);
                newParameter.setAttribute("namespace", namespace);
                newParameter.setAttribute("prefix", prefix);
                newParameter.setAttribute("type", type.substring(index + 1));

                // Non-xsd types are treated as structured: their element children are converted
                // recursively, and their own text is not copied.
                appendChildren(oldParameter, newParameter, oldRequest);
            }
        }

        newParent.appendChild(newParameter);
    }
}
