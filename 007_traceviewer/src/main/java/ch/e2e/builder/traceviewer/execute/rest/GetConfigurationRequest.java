/*
 * Builds a GET on the folder's configuration path that accepts JSON and reads the answer into the
 * folder's Configuration type rather than a generic JSON tree. The folder is kept as source, so
 * its logs record the call.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.Configuration;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

/**
 * Reads the trace configuration of a testcase folder from the server.
 */
public class GetConfigurationRequest extends AsyncRequest<Configuration> {

    /**
     * Placeholders are filled by position: first the location, then the encoded classifier.
     */
    private static final UriBuilder URI_BUILDER =
        UriBuilder.fromUri("{location}").path("trace/configurations").path("{classifier}");

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    public GetConfigurationRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

	// urlEncode is called on JsonAsyncRequest because this class extends AsyncRequest directly,
	// not the JSON base.
	super(AsyncTraceAction.GET_CONFIGURATION,
	      URI_BUILDER.buildFromEncoded(testcaseFolder.getRestLocation(), JsonAsyncRequest.urlEncode(testcaseFolder.getClassifier())),
	      MediaType.APPLICATION_JSON_TYPE, Configuration.class, testcaseFolder.getCredentials());
	this.testcaseFolder = testcaseFolder;
    }

    @Override
    public AbstractAsyncTestcaseFolder getSource() {

	return this.testcaseFolder;
    }

}
