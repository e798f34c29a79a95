/*
 * Request with action "deleteObject" that passes the folder's classifier and the given object id
 * to PStateObjectRequest. Location and credentials come from the folder, which as the source also
 * places the log files in the folder home.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.w3c.dom.Document;

public class DeleteObjectRequest extends PStateObjectRequest {

    /* fields */

    private static final String ACTION = "deleteObject";

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    /**
     * Constructor
     *
     * @param testcaseFolder
     * @param id
     */
    public DeleteObjectRequest(final AbstractAsyncTestcaseFolder testcaseFolder, final String id) {

	super(ACTION, testcaseFolder.getClassifier(), id, testcaseFolder.getCredentials());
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

    /**
     * Only delegates to the superclass, so the response is handled there.
     */
    @Override
    public void setResponse(final Document response) {

	super.setResponse(response);
    }

}
