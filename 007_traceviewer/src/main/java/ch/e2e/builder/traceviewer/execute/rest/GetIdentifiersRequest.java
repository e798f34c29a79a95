/*
 * Builds a GET on the identifiers path of a folder's classifier and reads the JSON answer as
 * Identifiers; credentials and logs come from the folder, which is kept as the source.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.Identifiers;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

/**
 * Reads the identifiers of the traces of a testcase folder from the server.
 */
public class GetIdentifiersRequest extends AsyncRequest<Identifiers> {

    private static final UriBuilder URI_BUILDER =
        UriBuilder.fromUri("{location}").path("trace/identifiers").path("{classifier}");

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    public GetIdentifiersRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

	// Example: classifier x/y is encoded as x%2Fy, so the slash stays inside one path segment
	// instead of adding a level.
	super(AsyncTraceAction.GET_IDENTIFIERS,
	      URI_BUILDER.buildFromEncoded(testcaseFolder.getRestLocation(), JsonAsyncRequest.urlEncode(testcaseFolder.getClassifier())),
	      MediaType.APPLICATION_JSON_TYPE, Identifiers.class, testcaseFolder.getCredentials());
	this.testcaseFolder = testcaseFolder;
    }

    @Override
    public AbstractAsyncTestcaseFolder getSource() {

	return this.testcaseFolder;
    }

}
