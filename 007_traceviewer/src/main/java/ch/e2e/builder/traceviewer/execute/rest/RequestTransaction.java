/*
 * Base for REST-backed transactions that each run one AsyncRequest and return it with its response
 * filled in. doTransaction hands the request to performRequest, which by default uses an
 * AsyncRequestClient shared by all instances. It then logs the elapsed time and publishes it as a
 * status message. Subclasses read the response in setTransactionResult. Failures are logged, fired
 * as an error event and shown in a dialog.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.request.Logging;
import ch.e2e.builder.trace.request.RequestException;
import ch.e2e.builder.traceviewer.ShowErrorEvent;
import ch.e2e.builder.traceviewer.ShowStatusEvent;
import ch.e2e.event.EventController;

public abstract class RequestTransaction<R> extends E2EBuilderTransaction {

	/**
	 * The single default client used by every transaction built through the public constructor.
	 */
	private static final AsyncRequestClient CLIENT = new AsyncRequestClient();
	private final E2EBuilderModule module;
	private final AsyncRequestClient client;

	public RequestTransaction(final E2EBuilderModule traceViewer) {
		this(traceViewer, CLIENT);
	}

	/**
	 * Package-private, so code in this package can supply a different client.
	 */
	RequestTransaction(final E2EBuilderModule traceViewer, final AsyncRequestClient client) {
		module = traceViewer;
		this.client = client;
	}

	public E2EBuilderModule getModule() {
		return module;
	}

	@Override
	public String getDescription() {
		return getClass().getName();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object doTransaction(final Object transactionData) throws Throwable {
		long start = System.currentTimeMillis();
		AsyncRequest<R> request = (AsyncRequest<R>) transactionData;
		request.setResponse(performRequest(request));
		// Example: a start at 1000 ms and a finish at 1250 ms give the status "Done. 250 ms".
		String msg = String.format("Done. %d ms", System.currentTimeMillis() - start);
		Logging.logger.finer(msg);
		showStatus(msg);
		// The request itself, now holding its response, is returned; subclasses cast the result
		// back to their own request type.
		return request;
	}

	protected R performRequest(final AsyncRequest<R> request)
			throws Exception {
		return client.performRequest(request);
	}

	@Override
	public void prepareTransaction() {
	}

	@Override
	public boolean doErrorHandling(final Throwable error) {
		Logging.logger.throwing(getClass().getName(), "doErrorHandling", error);
		showError(error);
		showErrorDialog(error);
		return false;
	}

	protected void showErrorDialog(final Throwable error) {
		if (error instanceof RequestException) {
			E2EBuilderInfoDialog.error(
					module.getTranslation(((RequestException) error).getTitle(), ((RequestException) error).getTitle()),
					module.getTranslation(((RequestException) error).getSubtitle(), ((RequestException) error).getSubtitle()),
					getErrorMessage(error));
		} else {
			E2EBuilderInfoDialog.error(getErrorMessage(error));
		}
	}

	protected String getErrorMessage(final Throwable error) {
		// A NullPointerException may carry no message, so its class name is shown instead.
		return error instanceof NullPointerException ? error.getClass().getName() : error.getMessage();
	}

	protected void showError(final Throwable error) {
		EventController.fire(new ShowErrorEvent(this, error.toString()));
	}

	protected void showStatus(final String msg) {
		EventController.fire(new ShowStatusEvent(this, msg));
	}
}
