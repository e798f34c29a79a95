/*
 * Request with action "getIdentifiers", scoped by the folder's classifier and sent to the folder's
 * location with its credentials. Because the folder is the source, the request and response logs
 * are written to its home.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class GetIdentifiersRequest extends AsynchronousRequest {

    /* fields */

    private static final String ACTION = "getIdentifiers";

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    /**
     * Constructor
     *
     * @param testcaseFolder
     */
    public GetIdentifiersRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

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

}
