package ch.e2e.builder.traceviewer.execute.rest;

/**
 * Executes the REST calls of the transactions, each with the logs of its
 * request.
 */
public class AsyncRequestClient {

	public AsyncRequestClient() {
	}

	public <R> R performRequest(final AsyncRequest<R> request) throws Exception {
		return new RequestExecutor(request.getRequestLog(), request.getResponseLog()).execute(request);
	}
}
