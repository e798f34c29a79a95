/*
 * Request with action "deleteAllTraces" for a whole testcase folder. It sends no classifier, and
 * takes its location and credentials from the folder. Its logs go to the folder home through the
 * inherited log methods, because the source is the folder.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class DeleteAllTracesRequest extends AsynchronousRequest {

    /* fields */

    private static final String ACTION = "deleteAllTraces";

    private final AbstractAsyncTestcaseFolder testcaseFolder;

    /**
     * Constructor
     *
     * @param testcaseFolder
     */
    public DeleteAllTracesRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

	// Uses the constructor without a classifier, unlike the other folder requests.
	super(ACTION, testcaseFolder.getCredentials());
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
