package ch.e2e.builder.traceviewer.execute;

/**
 * The actions on the asynchronous traces of a testcase folder.
 * {@link #toString()} gives the stem of the transaction and request class
 * names (for example <code>GetConfigurationTransaction</code>), and each action
 * carries the HTTP method of its REST call.
 */
public enum AsyncTraceAction {

    GET_CONFIGURATION("GetConfiguration", "GET"),
    SET_CONFIGURATION("SetConfiguration", "PUT"),
    DELETE_CONFIGURATION("DeleteConfiguration", "DELETE"),
    GET_IDENTIFIERS("GetIdentifiers", "GET"),
    GET_TRACE("GetTrace", "GET"),
    DELETE_ALL_TRACES("DeleteAllTraces", "DELETE");

    private final String stem;
    private final String method;

    private AsyncTraceAction(final String stem,
			     final String method) {

	this.stem = stem;
	this.method = method;
    }

    /**
     * @return The HTTP method of the REST call.
     */
    public String getMethod() {

	return this.method;
    }

    /**
     * @return The stem of the transaction and request class names.
     */
    @Override
    public String toString() {

	return this.stem;
    }

}
