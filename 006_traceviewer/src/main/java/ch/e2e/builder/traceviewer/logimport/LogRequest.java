/*
 * Holds one logged SOAP HTTP request. setRequest parses the XML text and derives two things from
 * it: the operation name, taken from the first element inside the SOAP Body, and the trace level
 * and maximum size, taken from a Trace element in the SOAP Header. getLocation rebuilds the target
 * URL from the host and path, and getQualifiedOperation prefers the SOAPAction value over the
 * derived operation. The body, header and parameter accessors need a request that has been parsed
 * successfully.
 */
package ch.e2e.builder.traceviewer.logimport;

import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.dom.DomUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LogRequest implements Logging {

	private int id;
	/**
	 * Keeps headers in insertion order; adding a duplicate key replaces its value but leaves it at
	 * its first position.
	 */
	private Map<String, String> httpHeaders;
	private String host;
	private String path;
	private String httpVersion;
	private String operation;		//	namespace URI and local name of the first body element
	private String soapAction;
	private Document request;
	private TraceSettings.TraceLevel traceLevel;
	/**
	 * Both trace fields stay null unless a valid attribute was found.
	 */
	private Integer traceMaxSize;

	public LogRequest() {
		super();
		httpHeaders = new LinkedHashMap<String, String>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Map<String, String> getHttpHeaders() {
		return httpHeaders;
	}

	public void addHttpHeader(String key, String value) {
		httpHeaders.put(key, value);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getHttpVersion() {
		return httpVersion;
	}

	public void setHttpVersion(String version) {
		httpVersion = version;
	}

	public Document getRequest() {
		return request;
	}

	public void setRequest(String request) {
		try {
			// If parsing fails, the exception is logged and the document, operation and trace
			// fields keep their earlier values.
			this.request = DomUtilities.parse(new StringReader(request), false, false, true);
			Element body = getBodyElement();
			if (body != null) {
				Element element = DomUtilities.getFirstElement(body.getChildNodes());
				if (element != null) {
					// For namespace urn:x and local name getFoo this gives "urn:x.getFoo"; an
					// element without a namespace gives just its local name.
					operation = element.getNamespaceURI() == null ? element.getLocalName() : element.getNamespaceURI() + "." + element.getLocalName();
				}
			}
			setTraceInfo();
		} catch (ParserConfigurationException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "setRequest", e);
		} catch (SAXException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "setRequest", e);
		} catch (IOException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "setRequest", e);
		}
	}

	public TraceSettings.TraceLevel getTraceLevel() {
		return traceLevel;
	}

	public Integer getTraceMaxSize() {
		return traceMaxSize;
	}

	public Element getBodyElement() {
		// Looks for the first Body element in the SOAP 1.1 envelope namespace anywhere under the
		// root element, and returns null if there is none.
		return (Element) request.getDocumentElement().getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Body").item(0);
	}

	private void setTraceInfo() {
		Element traceElement = getTraceElement();
		if (traceElement != null) {
			String s;
			s = traceElement.getAttribute("level");
			// DOM getAttribute returns an empty string for a missing attribute, so the empty check
			// stands for "attribute absent".
			if (!s.isEmpty()) {
				try {
					// A value that does not name a constant of the enum is ignored.
					traceLevel = TraceSettings.TraceLevel.valueOf(s);
				} catch (IllegalArgumentException e) {
					//	ignore
				}
			}
			s = traceElement.getAttribute("maxSize");
			if (!s.isEmpty()) {
				try {
					// A non-numeric maxSize is ignored.
					traceMaxSize = Integer.parseInt(s);
				} catch (NumberFormatException e) {
					//	ignore
				}
			}
		}
	}

	private Element getHeaderElement() {
		return (Element) request.getDocumentElement().getElementsByTagNameNS("http://schemas.xmlsoap.org/soap/envelope/", "Header").item(0);
	}

	private Element getTraceElement() {
		Element header = getHeaderElement();
		if (header != null) {
			// The header variable is reused: it ends up holding the Trace element from the bridge
			// namespace, or null if there is no Header or no Trace.
			header = (Element) header.getElementsByTagNameNS("http://e2e.ch/bridge", "Trace").item(0);
		}
		return header;
	}

	public NodeList getParameterList() {
		Element element = getParameterElement();
		// Returns the children of the first Body element, or an empty list when there is no Body
		// or the Body has no child element.
		return element == null ? DomUtilities.emptyNodeList() : element.getChildNodes();
	}

	private Element getParameterElement() {
		Element body = getBodyElement();
		return body == null ? null : DomUtilities.getFirstElement(body.getChildNodes());
	}

	public void setSoapAction(String action) {
		// A null action is ignored, so an earlier value is kept.
		if (action != null) {
			soapAction = action;
		}
	}

	public String getLocation() {
		return path.matches("(?i)https?://.*") ? path : "http://" + host + path;	// absolute request line (proxy form) keeps https
	}

	public String getQualifiedOperation() {
		return soapAction == null ? operation : soapAction;
	}
}
