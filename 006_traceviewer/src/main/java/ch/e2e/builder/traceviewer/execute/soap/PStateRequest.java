/*
 * Base for persistent-state requests; it passes its arguments through unchanged and fixes the
 * document root name to "pstate".
 */
package ch.e2e.builder.traceviewer.execute.soap;

import org.apache.commons.httpclient.Credentials;

public abstract class PStateRequest extends AsynchronousRequest {

	protected PStateRequest(String action, String classifier, Credentials credentials) {
		super(action, classifier, credentials);
	}

	protected String getDocumentRoot() {
		return "pstate";
	}

}
