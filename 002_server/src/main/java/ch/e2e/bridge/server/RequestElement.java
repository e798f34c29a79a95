/*
 * Builds a generic tree from a DOM node. Each RequestElement copies its attributes, groups its
 * child nodes by node name into lists of RequestElements built the same way recursively, and keeps
 * the text of a leading text child as its value. Request reads its configuration by child name
 * through this tree instead of walking the DOM.
 */
package ch.e2e.bridge.server;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequestElement {
	
	private HashMap<String, ArrayList<RequestElement>> requestElements = new HashMap<String, ArrayList<RequestElement>>();
	private HashMap<String, String> attributes = new HashMap<String, String>();
	private String value;

	public RequestElement(Node requestElement) {
		readElements(requestElement);
		readAttributes(requestElement);
		// Only a leading text node counts: <a>x<b/></a> gives "x", while <a><b/>x</a> gives null.
		if (requestElement.hasChildNodes() && requestElement.getFirstChild().getNodeType() == Node.TEXT_NODE) {
			this.value = requestElement.getFirstChild().getNodeValue();
		}		
	}
	
	public String getAttribute(String name) {
		return attributes.get(name);
	}
	
	public RequestElement getRequestElement(String name) {
		RequestElement result = null;
		ArrayList<RequestElement> elements = requestElements.get(name);
		if (elements != null) {
			// First match only; null when no child has that name.
			result = elements.get(0);
		}
		return result;
	}
	
	public ArrayList<RequestElement> getRequestElements(String name) {
		return requestElements.get(name);
	}
	
	public String getValue() {
		return value;
	}
	
	private void readElements(Node requestElement) {
		NodeList children = requestElement.getChildNodes();
		if (children != null) {
			int length = children.getLength();
			for (int i = 0; i < length; i++) {
				Node child = children.item(i);
				// Non-element children are stored too, under DOM names such as "#text".
				String name = child.getNodeName();
				getRequestElementsList(name).add(new RequestElement(child));
			}
		}
	}

	private ArrayList<RequestElement> getRequestElementsList(String name) {
		ArrayList<RequestElement> result = requestElements.get(name);
		if (result == null) {
			result = new ArrayList<RequestElement>();
			requestElements.put(name, result);
		}
		return result;
	}
	
	private void readAttributes(Node requestElement) {
		NamedNodeMap attributes = requestElement.getAttributes();
		if (attributes != null) {
			int length = attributes.getLength();
			for (int i = 0; i < length; i++) {
				Attr attr = (Attr) attributes.item(i);
				this.attributes.put(attr.getName(), attr.getValue());
			}
		}
	}

}
