/*
 * Builds a GET for one trace, addressed by the classifier and identifier of a testcase, and reads
 * the answer as an XML DOM document. Unlike the folder calls, the source is the testcase, and its
 * own logs replace the folder-based ones.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.UriBuilder;

import org.w3c.dom.Document;

/**
 * Reads the trace of one identifier from the server, logged in the logs of its
 * testcase.
 */
public class GetTraceRequest extends AsyncRequest<Document> {

    private static final UriBuilder URI_BUILDER =
        UriBuilder.fromUri("{location}").path("trace/traces").path("{classifier}").path("{identifier}");

    private final AbstractAsynchronousTestcase testcase;

    public GetTraceRequest(final AbstractAsynchronousTestcase testcase) {

	// Precondition: the testcase's parent must be an async testcase folder, because the
	// credentials are read through a cast to that type.
	super(AsyncTraceAction.GET_TRACE,
	      URI_BUILDER.buildFromEncoded(testcase.getRestLocation(),
					   JsonAsyncRequest.urlEncode(testcase.getIdentifier().getClassifier()),
					   JsonAsyncRequest.urlEncode(testcase.getIdentifier().getIdentifier())),
	      MediaType.APPLICATION_XML_TYPE,
	      Document.class,
	      ((AbstractAsyncTestcaseFolder) testcase.getParent()).getCredentials());
	this.testcase = testcase;
    }

    @Override
    public AbstractAsynchronousTestcase getSource() {

	return this.testcase;
    }

    /**
     * Takes the testcase's own logs instead of building logs in a folder home, so the trace call
     * is recorded with that testcase.
     */
    @Override
    public LogFile getRequestLog() {

	return this.testcase.getRequestLog();
    }

    @Override
    public LogFile getResponseLog() {

	return this.testcase.getResponseLog();
    }

}
