/*
 * Base for requests whose context is a testcase container returned by getSource. The request and
 * response log files are derived from that source and named after the request's action.
 * AsynchronousClient reads these log files when it builds its executer.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.trace.request.AbstractRequest;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.RequestLogFile;
import ch.e2e.builder.trace.testcase.ResponseLogFile;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.apache.commons.httpclient.Credentials;

public abstract class AsynchronousRequest extends AbstractRequest {

    public abstract TestcaseContainer getSource();

    /**
     * Constructs a new AsynchronousRequest object
     *
     * @param action
     * @param credentials
     */
    protected AsynchronousRequest(final String action,
				  final Credentials credentials) {
	super(action, credentials);
    }

    /**
     * Constructor
     *
     * @param action
     * @param classifier
     * @param credentials
     */
    protected AsynchronousRequest(final String action,
				  final String classifier,
				  final Credentials credentials) {
	super(action, classifier, credentials);
    }

    /**
     * @see ch.e2e.builder.trace.request.AbstractRequest#getRequestLog()
     */
    @Override
    public LogFile getRequestLog() {

	// Only an AbstractAsyncTestcaseFolder source yields a log, placed in the folder's home
	// directory. Any other source, or null, returns null, which is why GetTraceRequest supplies
	// its own logs.
	RequestLogFile result = null;

	final TestcaseContainer source = getSource();
	if (source instanceof AbstractAsyncTestcaseFolder) {
	    result =
		new RequestLogFile(source, ((AbstractAsyncTestcaseFolder) source).getHome(), getAction());
	}

	return result;
    }

    /**
     * @see ch.e2e.builder.trace.request.AbstractRequest#getResponseLog()
     */
    @Override
    public LogFile getResponseLog() {

	ResponseLogFile result = null;

	// Same rule as getRequestLog: a folder source gets a response log in its home, and any other
	// source gets null.
	final TestcaseContainer source = getSource();
	if (source instanceof AbstractAsyncTestcaseFolder) {
	    result = new ResponseLogFile(source,
					 ((AbstractAsyncTestcaseFolder) source).getHome(),
					 getAction());
	}

	return result;
    }

}
