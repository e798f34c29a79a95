/*
 * Shows the error dialog for an asynchronous error or message. Both overloads fill the dialog's
 * title, internal title and subtitle from the same three translation keys of the given module.
 * They differ only in the body text, which is the error's message in one and the message's
 * description in the other.
 */
package ch.e2e.builder.traceviewer.swing.testcase;

import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.uml.Message;

public class AsyncErrorInfo {
	
	/**
	 * Body text is the error's own message. The popup menu for an error node calls this.
	 */
	public static void show(final ch.e2e.builder.trace.testcase.uml.Error error, final E2EBuilderModule traceViewer) {
		E2EBuilderInfoDialog.error(
				traceViewer.getTranslation("async.error.title"), 
				traceViewer.getTranslation("async.error.internaltitle"), 
				traceViewer.getTranslation("async.error.subtitle"),
				error.getMessage());
	}

	/**
	 * Body text is the message's description, with the same headings as the error overload.
	 */
	public static void show(final Message message, final E2EBuilderModule traceViewer) {
		E2EBuilderInfoDialog.error(
				traceViewer.getTranslation("async.error.title"), 
				traceViewer.getTranslation("async.error.internaltitle"), 
				traceViewer.getTranslation("async.error.subtitle"),
				message.getDescription());
	}
}
