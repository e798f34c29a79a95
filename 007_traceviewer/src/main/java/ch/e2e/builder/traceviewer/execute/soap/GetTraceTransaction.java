/*
 * Handles a completed SOAP trace request, starting with the base result handling. A non-null
 * response document is stored on the test case. Child diagrams from per-state XML files in the
 * test case's trace folder are then appended to the matching states of its UML tree, and a
 * RefreshAsynchronousTreeEvent is fired.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.uml.State;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.trace.tree.RefreshAsynchronousTreeEvent;
import ch.e2e.event.EventController;

import java.io.File;
import java.util.List;

import org.w3c.dom.Document;

public class GetTraceTransaction extends AsynchronousTransaction {

	public GetTraceTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		super.setTransactionResult(result);

		GetTraceRequest request = (GetTraceRequest) result;
		AbstractAsynchronousTestcase testcase = request.getSource();
		Document response = request.getResponse();
		// A null response leaves the test case untouched and fires no event.
		if (response != null) {
			testcase.setResponse(response);
			handleCompositeStates(testcase);
			EventController.fire(new RefreshAsynchronousTreeEvent(this, testcase));
		}
	}

	private void handleCompositeStates(final AbstractAsynchronousTestcase testcase) {
		UmlTree umlTree = testcase.getUmlTree();
		if (umlTree != null) {
			List<State> states = umlTree.getStates();
			for (State state : states) {
				// A state with filename "Open" is looked up as "Open.xml" in the trace folder;
				// states without such a file are skipped.
				File stateDiagramFile = new File(testcase.getTraceFolder(), state.getFilename() + ".xml");
				if (stateDiagramFile.exists()) {
					UmlObject stateDiagram = UmlObjectFactory.createUmlObject(stateDiagramFile);
					// The loop condition also ends the loop at once when the factory returns null.
					for (int i = 0; stateDiagram != null && i < stateDiagram.getChildCount(); i++) {
						UmlObject child = (UmlObject) stateDiagram.getChild(i);
						state.addChild(child);
					}
				}
			}
		}
	}
}
