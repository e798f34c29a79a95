/*
 * After all traces of a folder are deleted, runs the base result handling first. It then empties
 * the folder's identifier list and fires a RefreshIdentifiersEvent for that folder.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshIdentifiersEvent;
import ch.e2e.event.EventController;

import java.util.Collections;

public class DeleteAllTracesTransaction extends AsynchronousTransaction {

	public DeleteAllTracesTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		super.setTransactionResult(result);
		AbstractAsyncTestcaseFolder testcaseFolder = ((DeleteAllTracesRequest) result).getSource();
		// The list passed here is immutable.
		testcaseFolder.setIdentifiers(Collections.emptyList());
		EventController.fire(new RefreshIdentifiersEvent(this, testcaseFolder));
	}
}
