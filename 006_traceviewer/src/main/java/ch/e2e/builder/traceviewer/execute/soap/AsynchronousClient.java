/*
 * Shared client that runs SOAP-side AsynchronousRequests. For each call it creates a
 * RequestExecuter that writes to the request's log files and accepts application/xml or text/xml,
 * then hands it to the inherited performRequest, which returns the response as a DOM document.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.trace.execute.RequestExecuter;
import ch.e2e.builder.trace.request.RequestClient;

import org.w3c.dom.Document;

public class AsynchronousClient extends RequestClient {

    private static AsynchronousClient client;

    private AsynchronousClient() {
    }

    /**
     * Creates the single instance on the first call and returns that same instance afterwards.
     */
    public static AsynchronousClient getInstance() {

	if (client == null) {
	    client = new AsynchronousClient();
	}

	return client;
    }

    public Document performRequest(final AsynchronousRequest request) throws Exception {

	final RequestExecuter executer = new RequestExecuter(request.getRequestLog(),
							     request.getResponseLog(),
							     new String[] { "application/xml", "text/xml" });
	return performRequest(request, executer);
    }

}
