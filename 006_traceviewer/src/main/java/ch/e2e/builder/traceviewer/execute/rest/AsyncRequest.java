package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.RequestLogFile;
import ch.e2e.builder.trace.testcase.ResponseLogFile;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import java.net.URI;

import javax.ws.rs.core.MediaType;

import org.apache.commons.httpclient.Credentials;

/**
 * A call of the REST api of the asynchronous traces, executed by the
 * {@link RequestExecutor}.
 *
 * @param <R> The type the answer is read as.
 */
public abstract class AsyncRequest<R> {

    private final AsyncTraceAction action;
    private final URI uri;
    private final MediaType acceptedMediaType;
    private final Class<R> responseType;
    private final Credentials credentials;
    private R response;

    protected AsyncRequest(final AsyncTraceAction action,
			   final URI uri,
			   final MediaType acceptedMediaType,
			   final Class<R> responseType,
			   final Credentials credentials) {

	this.action = action;
	this.uri = uri;
	this.acceptedMediaType = acceptedMediaType;
	this.responseType = responseType;
	this.credentials = credentials;
    }

    public abstract TestcaseContainer getSource();

    public URI getUri() {

	return this.uri;
    }

    public String getMethod() {

	return this.action.getMethod();
    }

    public MediaType getAcceptedMediaType() {

	return this.acceptedMediaType;
    }

    public Class<R> getResponseType() {

	return this.responseType;
    }

    /**
     * @param status An HTTP status code.
     * @return true if the answer is read despite this status code.
     */
    public boolean isIgnoredStatusCode(final int status) {

	return false;
    }

    public Credentials getCredentials() {

	return this.credentials;
    }

    /**
     * @return The entity to send, null for none (GET and DELETE).
     */
    public Object getBody() {

	return null;
    }

    public R getResponse() {

	return this.response;
    }

    public void setResponse(final R response) {

	this.response = response;
    }

    /**
     * @return The request log of the source folder, null for other sources.
     */
    public LogFile getRequestLog() {

	final TestcaseContainer source = getSource();
	return source instanceof AbstractAsyncTestcaseFolder
		? new RequestLogFile(source, ((AbstractAsyncTestcaseFolder) source).getHome(), getLogName())
		: null;
    }

    /**
     * @return The response log of the source folder, null for other sources.
     */
    public LogFile getResponseLog() {

	final TestcaseContainer source = getSource();
	return source instanceof AbstractAsyncTestcaseFolder
		? new ResponseLogFile(source, ((AbstractAsyncTestcaseFolder) source).getHome(), getLogName())
		: null;
    }

    /**
     * @return The name of the logs, the same as the one of the SOAP request
     *         (for example <code>getConfiguration</code>).
     */
    private String getLogName() {

	final String stem = this.action.toString();
	return Character.toLowerCase(stem.charAt(0)) + stem.substring(1);
    }

}
