/*
 * Shows the error dialog for a trace error. The title, internal title and subtitle come from the
 * module's translations, and the error's message is the body.
 */
package ch.e2e.builder.traceviewer.swing.testcase;

import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.uml.TraceError;

public class TraceErrorInfo {
	
	public static void show(final TraceError traceError, final E2EBuilderModule traceViewer) {
		E2EBuilderInfoDialog.error(
				traceViewer.getTranslation("testcase.trace.error.title"), 
				traceViewer.getTranslation("testcase.trace.error.internaltitle"), 
				traceViewer.getTranslation("testcase.trace.error.subtitle"), 
				traceError.getMessage());
	}
}
