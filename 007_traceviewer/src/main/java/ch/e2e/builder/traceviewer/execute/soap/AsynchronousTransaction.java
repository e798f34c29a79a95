/*
 * Base for SOAP-side transactions. Requests go to the singleton AsynchronousClient as
 * AsynchronousRequest instances, and the message view titled TraceViewer.TITLE_MESSAGES is cleared
 * before each transaction. Errors and status messages are published as ShowErrorEvent and
 * ShowStatusEvent.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.request.AbstractRequest;
import ch.e2e.builder.trace.request.AbstractRequestTransaction;
import ch.e2e.builder.traceviewer.ShowErrorEvent;
import ch.e2e.builder.traceviewer.ShowStatusEvent;
import ch.e2e.builder.traceviewer.TraceViewer;
import ch.e2e.event.EventController;

import org.w3c.dom.Document;

public abstract class AsynchronousTransaction extends AbstractRequestTransaction {

	public AsynchronousTransaction(final E2EBuilderModule module) {
		super(module);
	}

	@Override
	protected Document performRequest(final AbstractRequest request)
			throws Exception {
		// The request passed in must be an AsynchronousRequest; any other type makes this cast
		// throw ClassCastException.
		return AsynchronousClient.getInstance().performRequest((AsynchronousRequest) request);
	}

	@Override
	public void prepareTransaction() {
		getModule().clearMessageView(TraceViewer.TITLE_MESSAGES);
	}

	@Override
	protected void showError(final Throwable error) {
		EventController.fire(new ShowErrorEvent(this, error.toString()));
	}

	@Override
	protected void showStatus(final String msg) {
		EventController.fire(new ShowStatusEvent(this, msg));
	}
}
