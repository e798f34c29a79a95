/*
 * Builds the JSON REST request that sends a testcase folder's configuration to the trace service.
 * The single-argument constructor uses the folder's proposed configuration. The target URI,
 * credentials and action come from the folder, and getBody returns the configuration for
 * RequestExecutor to serialize as JSON.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.traceviewer.execute.AsyncTraceAction;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder.Configuration;

import javax.ws.rs.core.UriBuilder;

public class SetConfigurationRequest extends JsonAsyncRequest {

    /**
     * Template {location}/trace/configurations/{classifier}. buildFromEncoded inserts the REST
     * location as it is and the classifier already URL-encoded, so it is not encoded a second
     * time.
     */
    private static final UriBuilder URI_BUILDER =
        UriBuilder.fromUri("{location}").path("trace/configurations").path("{classifier}");

    private final AbstractAsyncTestcaseFolder testcaseFolder;
    private final Configuration configuration;

    /**
     * Calls getProposedConfiguration once at construction, so later changes to the folder's
     * proposal are not picked up.
     */
    public SetConfigurationRequest(final AbstractAsyncTestcaseFolder testcaseFolder) {

	this(testcaseFolder, testcaseFolder.getProposedConfiguration());
    }

    public SetConfigurationRequest(final AbstractAsyncTestcaseFolder testcaseFolder,
				   final Configuration configuration) {

	super(AsyncTraceAction.SET_CONFIGURATION,
	      URI_BUILDER.buildFromEncoded(testcaseFolder.getRestLocation(), urlEncode(testcaseFolder.getClassifier())),
	      testcaseFolder.getCredentials());
	this.testcaseFolder = testcaseFolder;
	this.configuration = configuration;
    }

    public Configuration getConfiguration() {

	return this.configuration;
    }

    @Override
    public AbstractAsyncTestcaseFolder getSource() {

	return this.testcaseFolder;
    }

    @Override
    public Object getBody() {

	return this.configuration;
    }

}
