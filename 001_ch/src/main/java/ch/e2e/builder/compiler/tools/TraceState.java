package ch.e2e.builder.compiler.tools;

/**
 * Access to the process tracing state of the project.
 */
public class TraceState {
	private TraceState() {
	}

	/**
	 * Returns the trace file extension prefix depending on the current state of process tracing.<br>
	 * <br>
	 * @return the trace extension
	 */
	public static String getExtensionPrefix() {
		String traceProperty = CompilerConstants.getProjectValue("trace.state");
		int traceState = traceProperty == null ? 0 : Integer.parseInt(traceProperty);
		String tracePrefix;
		switch (traceState) {
			case 0:
				tracePrefix = CompilerConstants.TRACE_OFF_EXTENSION_PREFIX;
			break;
			case 1:
			case 2:
				tracePrefix = CompilerConstants.TRACE_ALL_EXTENSION_PREFIX;
			break;
			default:
				tracePrefix = CompilerConstants.TRACE_OFF_EXTENSION_PREFIX;
			break;
		}
		return tracePrefix;
	}

	/**
	 * Returns a string representation of the trace state.
	 * @return string representation of the trace state.
	 */
	public static String getDisplayString() {
		String traceProperty = CompilerConstants.getProjectValue("trace.state");
		int traceState = traceProperty == null ? 0 : Integer.parseInt(traceProperty);
		return getDisplayString(traceState);
	}

	/**
	 * Returns a string representation of the trace state.
	 * @param traceState trace state (0 = off, 1 or 2 = all)
	 * @return string representation of the trace state.
	 */
	public static String getDisplayString(int traceState) {
		String displayString;
		switch (traceState) {
			case 0:
				displayString = CompilerConstants.DISPLAY_VALUE_TRACE_OFF;
				break;
			case 1:
			case 2:
				displayString = CompilerConstants.DISPLAY_VALUE_TRACE_ALL;
				break;
			default:
				displayString = CompilerConstants.DISPLAY_VALUE_TRACE_OFF;
				break;
		}
		return displayString;
	}
}
