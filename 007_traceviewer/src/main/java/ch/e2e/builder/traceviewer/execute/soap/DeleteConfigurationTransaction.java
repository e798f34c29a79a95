/*
 * Clears a folder's configuration on the SOAP side. After the base result handling, the request's
 * source, cast to AbstractAsyncTestcaseFolder, gets the shared empty configuration, and a
 * RefreshConfigurationEvent is fired for it.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshConfigurationEvent;
import ch.e2e.event.EventController;

public class DeleteConfigurationTransaction extends AsynchronousTransaction {

	public DeleteConfigurationTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		super.setTransactionResult(result);

		AsynchronousRequest request = (AsynchronousRequest) result;
		// The source must be a folder; any other source type fails this cast.
		AbstractAsyncTestcaseFolder testcaseFolder = (AbstractAsyncTestcaseFolder) request.getSource();
		testcaseFolder.setConfiguration(AbstractAsyncTestcaseFolder.EMPTY_CONFIGURATION);
		EventController.fire(new RefreshConfigurationEvent(this, testcaseFolder));
	}

}
