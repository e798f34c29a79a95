/*
 * After an asynchronous set-configuration request completes, stores its trace level, maximum size
 * and inspection ids as the source folder's new configuration and fires an event so listeners
 * refresh it.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshConfigurationEvent;
import ch.e2e.event.EventController;

public class SetConfigurationTransaction extends AsynchronousTransaction {

	public SetConfigurationTransaction(E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(Object result) {
		// The base class handles the result first; the result must be a SetConfigurationRequest,
		// or the cast fails.
		super.setTransactionResult(result);
		SetConfigurationRequest request = (SetConfigurationRequest)result;
		AbstractAsyncTestcaseFolder testcaseFolder = request.getSource();
		testcaseFolder.setConfiguration(new AbstractAsyncTestcaseFolder.Configuration(request.getTraceLevel(), request.getTraceMaxSize(), request.getInspectionIds()));
		EventController.fire(new RefreshConfigurationEvent(this, testcaseFolder));
	}

}
