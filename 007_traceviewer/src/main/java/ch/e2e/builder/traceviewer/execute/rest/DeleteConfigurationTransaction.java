/*
 * Once a delete-configuration request completes, resets the request's source folder to the shared
 * empty configuration and fires a RefreshConfigurationEvent for that folder. The response is typed
 * as JsonNode, but its content is never read here.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshConfigurationEvent;
import ch.e2e.event.EventController;

import com.fasterxml.jackson.databind.JsonNode;

public class DeleteConfigurationTransaction extends RequestTransaction<JsonNode> {

	public DeleteConfigurationTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		AbstractAsyncTestcaseFolder testcaseFolder = ((DeleteConfigurationRequest) result).getSource();
		testcaseFolder.setConfiguration(AbstractAsyncTestcaseFolder.EMPTY_CONFIGURATION);
		EventController.fire(new RefreshConfigurationEvent(this, testcaseFolder));
	}
}
