/*
 * Configuration entry for one Execute element, exposing its RequestName and ClassName values and
 * its AdditionalConfiguration subtree.
 */
package ch.e2e.bridge.server;

import org.w3c.dom.Node;

public class Request extends RequestElement {

	/**
	 * Field initializers run after the super constructor, so the child tree is already built here;
	 * RequestName and ClassName must be present.
	 */
	private String name = getRequestElement("RequestName").getValue();
	private String classname = getRequestElement("ClassName").getValue();
	private RequestElement additionalConfiguration = getRequestElement("AdditionalConfiguration");

	public Request(Node requestElement) {
		super(requestElement);
	}
	
	public RequestElement getAdditionalConfiguration() {
		return additionalConfiguration;
	}
	
	public String getClassname() {
		return classname;
	}
	
	public String getName() {
		return name;
	}
	
}
