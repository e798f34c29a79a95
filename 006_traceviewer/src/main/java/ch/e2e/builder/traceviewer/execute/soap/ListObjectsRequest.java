/*
 * Request with action "listObjects" built on PStateRequest and scoped by the folder's classifier.
 * Location and credentials come from the folder, which as the source also places the request and
 * response logs in its home. The response is passed on to the superclass.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.w3c.dom.Document;

public class ListObjectsRequest extends PStateRequest {

    /* fields */

    private static final String ACTION = "listObjects";

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    /**
     * Constructor
     *
     * @param testcaseFolder
     */
    public ListObjectsRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

	super(ACTION, testcaseFolder.getClassifier(), testcaseFolder.getCredentials());
	this.testcaseFolder = testcaseFolder;
    }

    @Override
    public String getLocation() {

	return this.testcaseFolder.getLocation();
    }

    @Override
    public AbstractAsyncTestcaseFolder getSource() {

	return this.testcaseFolder;
    }

    @Override
    public void setResponse(final Document response) {

	super.setResponse(response);
    }

}
