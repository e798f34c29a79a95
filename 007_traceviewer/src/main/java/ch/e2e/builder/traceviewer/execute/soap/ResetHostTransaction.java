/*
 * After an asynchronous reset-host request completes, clears the source folder's configuration and
 * identifiers and fires an event so listeners refresh that folder's identifiers.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshIdentifiersEvent;
import ch.e2e.event.EventController;

import java.util.Collections;

public class ResetHostTransaction extends AsynchronousTransaction {

	public ResetHostTransaction(E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(Object result) {
		// The base class handles the result first; the result must be a ResetHostRequest, or the
		// cast fails.
		super.setTransactionResult(result);
		ResetHostRequest request = (ResetHostRequest)result;
		AbstractAsyncTestcaseFolder testcaseFolder = request.getSource();
		testcaseFolder.setConfiguration(AbstractAsyncTestcaseFolder.EMPTY_CONFIGURATION);
		testcaseFolder.setIdentifiers(Collections.emptyList());
		EventController.fire(new RefreshIdentifiersEvent(this, testcaseFolder));
	}

}
