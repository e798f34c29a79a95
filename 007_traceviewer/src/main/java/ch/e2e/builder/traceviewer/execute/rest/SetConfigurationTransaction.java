/*
 * After a set-configuration request succeeds, stores on the source folder the configuration
 * carried by the request itself, not anything taken from the JsonNode response. It then fires a
 * RefreshConfigurationEvent for that folder.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshConfigurationEvent;
import ch.e2e.event.EventController;

import com.fasterxml.jackson.databind.JsonNode;

public class SetConfigurationTransaction extends RequestTransaction<JsonNode> {

	public SetConfigurationTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		AbstractAsyncTestcaseFolder testcaseFolder = ((SetConfigurationRequest) result).getSource();
		testcaseFolder.setConfiguration(((SetConfigurationRequest) result).getConfiguration());
		EventController.fire(new RefreshConfigurationEvent(this, testcaseFolder));
	}
}
