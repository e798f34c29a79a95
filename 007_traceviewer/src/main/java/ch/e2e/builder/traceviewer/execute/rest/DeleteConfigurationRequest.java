/*
 * Builds a DELETE call on the folder's trace configuration path, taking location, classifier and
 * credentials from the folder at construction; keeping the folder as source gives the call its
 * request and response logs.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import javax.ws.rs.core.UriBuilder;

/**
 * Deletes the trace configuration of a testcase folder on the server.
 */
public class DeleteConfigurationRequest extends JsonAsyncRequest {

    private static final UriBuilder URI_BUILDER =
        UriBuilder.fromUri("{location}").path("trace/configurations").path("{classifier}");

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    public DeleteConfigurationRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

	// Example: classifier a b becomes a%20b, giving location/trace/configurations/a%20b.
	super(AsyncTraceAction.DELETE_CONFIGURATION,
	      URI_BUILDER.buildFromEncoded(testcaseFolder.getRestLocation(), urlEncode(testcaseFolder.getClassifier())),
	      testcaseFolder.getCredentials());
	this.testcaseFolder = testcaseFolder;
    }

    @Override
    public AbstractAsyncTestcaseFolder getSource() {

	return this.testcaseFolder;
    }

}
