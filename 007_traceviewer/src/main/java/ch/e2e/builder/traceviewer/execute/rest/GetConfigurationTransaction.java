/*
 * Applies a fetched configuration: the response carried by the completed request becomes the
 * source folder's configuration, and a RefreshConfigurationEvent for that folder is then fired.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshConfigurationEvent;
import ch.e2e.event.EventController;

public class GetConfigurationTransaction extends RequestTransaction<AbstractAsyncTestcaseFolder.Configuration> {

	public GetConfigurationTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		GetConfigurationRequest request = (GetConfigurationRequest) result;
		// The folder is updated before the event is fired, so anything handling the event sees the
		// new configuration.
		request.getSource().setConfiguration(request.getResponse());
		EventController.fire(new RefreshConfigurationEvent(this, request.getSource()));
	}
}
