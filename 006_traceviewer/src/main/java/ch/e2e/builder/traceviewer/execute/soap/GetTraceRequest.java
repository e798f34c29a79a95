/*
 * Request with action "getTrace" for a single asynchronous testcase. It is scoped by the
 * classifier of the testcase's identifier and uses the credentials of its parent folder. It adds
 * an identifier element to the request document. Location and log files come from the testcase
 * itself instead of a folder home.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsynchronousTestcase;

import org.w3c.dom.Element;

public class GetTraceRequest extends AsynchronousRequest {

    /* fields */

    private static final String ACTION = "getTrace";

    private final AbstractAsynchronousTestcase testcase;

    /**
     * Constructor
     *
     * @param testcase
     */
    public GetTraceRequest(final AbstractAsynchronousTestcase testcase) {

	// The parent must be an AbstractAsyncTestcaseFolder, otherwise the cast throws
	// ClassCastException before the request exists.
	super(ACTION,
	      testcase.getIdentifier()
		      .getClassifier(),
	      ((AbstractAsyncTestcaseFolder) testcase.getParent()).getCredentials());

	// The request document exists once the superclass constructor has run, so the element can be
	// created from it. The identifier text is appended under the document's root element.
	final Element identifierElement = getRequest().createElement("identifier");
	identifierElement.appendChild(getRequest().createTextNode(testcase.getIdentifier()
									  .getIdentifier()));

	getRequest().getDocumentElement()
		    .appendChild(identifierElement);
	this.testcase = testcase;
    }

    @Override
    public String getLocation() {

	return this.testcase.getLocation();
    }

    /**
     * @see ch.e2e.builder.traceviewer.execute.soap.AsynchronousRequest#getSource()
     */
    @Override
    public AbstractAsynchronousTestcase getSource() {

	return this.testcase;

    }

    /**
     * @see ch.e2e.builder.traceviewer.execute.soap.AsynchronousRequest#getRequestLog()
     */
    @Override
    public LogFile getRequestLog() {

	// Overrides the folder-based logs, which would be null here because the source is a testcase
	// and not a folder.
	return this.testcase.getRequestLog();
    }

    /**
     * @see ch.e2e.builder.traceviewer.execute.soap.AsynchronousRequest#getResponseLog()
     */
    @Override
    public LogFile getResponseLog() {

	return this.testcase.getResponseLog();
    }

}
