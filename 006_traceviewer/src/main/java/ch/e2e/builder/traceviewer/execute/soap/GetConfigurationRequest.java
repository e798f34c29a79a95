/*
 * Request with action "getConfiguration" for a testcase folder. It is scoped by the folder's
 * classifier and sent to the folder's location with its credentials. The response is stored
 * through the superclass, and the logs go to the folder home.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import org.w3c.dom.Document;

public class GetConfigurationRequest extends AsynchronousRequest {

    /* fields */

    private static final String ACTION = "getConfiguration";

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    /**
     * Constructor
     *
     * @param testcaseFolder
     */
    public GetConfigurationRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

	// The classifier is read once here, so a later change on the folder does not affect this
	// request.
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
