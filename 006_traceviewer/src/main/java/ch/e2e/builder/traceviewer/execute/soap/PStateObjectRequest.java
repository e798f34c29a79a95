/*
 * Extends the persistent-state request with one identifier element, holding the given id, appended
 * to the request root after the superclass builds the document.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import org.apache.commons.httpclient.Credentials;
import org.w3c.dom.Element;

public abstract class PStateObjectRequest extends PStateRequest {


	protected PStateObjectRequest(String action, String classifier, String id, Credentials credentials) {
		super(action, classifier, credentials);
		Element idElem = getRequest().createElement("identifier");
		idElem.appendChild(getRequest().createTextNode(id));
		getRequest().getDocumentElement().appendChild(idElem);
	}

}
