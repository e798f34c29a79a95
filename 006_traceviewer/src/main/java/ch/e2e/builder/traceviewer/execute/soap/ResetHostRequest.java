/*
 * Asynchronous "reset" request for one testcase folder, built from the folder's credentials
 * without a classifier; the folder is kept as the request's source and supplies its location.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

public class ResetHostRequest extends AsynchronousRequest {

	private final static String ACTION = "reset";

	private final AbstractAsyncTestcaseFolder testcaseFolder;

	public ResetHostRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		super(ACTION, testcaseFolder.getCredentials());
		this.testcaseFolder = testcaseFolder;
	}

	public String getLocation() {
		return testcaseFolder.getLocation();
	}

	@Override
	public AbstractAsyncTestcaseFolder getSource() {
		return testcaseFolder;
	}

}
