/*
 * Turns a completed identifiers request into tree data. Each partial identifier in the response is
 * wrapped in an Identifier bound to the source folder, the resulting list replaces the folder's
 * identifiers, and a RefreshIdentifiersEvent is fired.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.Identifier;
import ch.e2e.builder.traceviewer.testcase.Identifiers;
import ch.e2e.builder.traceviewer.tree.menu.RefreshIdentifiersEvent;
import ch.e2e.event.EventController;

import java.util.List;
import java.util.stream.Collectors;

public class GetIdentifiersTransaction extends RequestTransaction<Identifiers> {

	public GetIdentifiersTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		GetIdentifiersRequest request = (GetIdentifiersRequest) result;
		// The response order is kept, and an empty response list yields an empty identifier list.
		List<Identifier> identifiers = request.getResponse().getIdentifiers().stream()
				.map(partialIdentifier -> new Identifier(request.getSource(), partialIdentifier))
				.collect(Collectors.toList());
		request.getSource().setIdentifiers(identifiers);
		EventController.fire(new RefreshIdentifiersEvent(this, request.getSource()));
	}
}
