/*
 * Turns a SAX parse of a response into two DOM documents: content outside Trace elements is copied
 * into the response document, while each Trace subtree is copied under the TraceResponse root of
 * the trace document. actualNode and actualDocument track where the next element or text goes, and
 * lastResponseNode holds the response position to return to when a Trace ends. genericFlow
 * elements receive sequential id attributes.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.dom.DomUtilities;

import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ResponseContentHandler extends DefaultHandler {
	private static final String XML_genericFlow = "genericFlow";
	private static final String XML_id = "id";
	private static final String XML_Trace = "Trace";
	private Document responseDocument;
	private Document traceDocument;
	private Node actualNode;
	private Document actualDocument;
	private Node lastResponseNode;
	/**
	 * Maps namespace URI to prefix, the reverse of the SAX callback, so created elements can take
	 * the prefix of their namespace.
	 */
	private final HashMap<String, String> prefixes = new HashMap<>();
	/**
	 * Counter for genericFlow ids; reset to 0 in startDocument so each parse numbers from 0.
	 */
	private int uniqueId;

	public Document getResponseDocument() {
		return responseDocument;
	}

	public Document getTraceDocument() {
		return traceDocument;
	}

	@Override
	public void startDocument() {
		responseDocument = DomUtilities.newDocument();
		actualDocument = responseDocument;
		actualNode = responseDocument;
		traceDocument = DomUtilities.newDocument("TraceResponse");
		uniqueId = 0;
	}

	public void startPrefixMapping(String prefix, String uri) {
		prefixes.put(uri, prefix);
	};

	@Override
	public void endDocument() {
		// do nothing
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) {
		// Matched on localName, so the parser must be namespace-aware for Trace to be found.
		if (localName.equals(XML_Trace)) {
			lastResponseNode = actualNode;
			actualDocument = traceDocument;
			actualNode = traceDocument.getDocumentElement();
			actualNode = appendElement(namespaceURI, qName, attrs, actualNode, actualDocument);
		} else {
			actualNode = appendElement(namespaceURI, qName, attrs, actualNode, actualDocument);
		}
	}

	private Element appendElement(String namespaceURI, String qName, Attributes attrs, Node actualNode,
			Document document) {
		Element element = document.createElementNS(namespaceURI, qName);
		element.setPrefix(prefixes.get(namespaceURI));
		actualNode.appendChild(element);
		int len = attrs.getLength();
		for (int i = 0; i < len; i++) {
			element.setAttributeNS(attrs.getURI(i), attrs.getQName(i), attrs.getValue(i));
		}
		// Matched on the qualified name, so a prefixed genericFlow gets no id.
		if (qName.equals(XML_genericFlow)) {
			element.setAttribute(XML_id, String.valueOf(uniqueId++));
		}
		return element;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equals(XML_Trace)) {
			actualNode = lastResponseNode;
			actualDocument = responseDocument;
		} else {
			actualNode = actualNode.getParentNode();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one text run in several calls; each call becomes its own text node, and
		// whitespace is kept.
		String textStr = new String(ch, start, length);
		actualNode.appendChild(actualDocument.createTextNode(textStr));
	}

}
