/*
 * Testcase view for asynchronous testcases that adds nothing to the inherited view.
 */
package ch.e2e.builder.traceviewer.swing.testcase;

import ch.e2e.builder.trace.gui.testcase.TestcaseView;
import ch.e2e.builder.traceviewer.TraceViewer;

public class AsynchronousTestcaseView extends TestcaseView {

	public AsynchronousTestcaseView(final TraceViewer traceViewer) {
		super(traceViewer);		
	}

}
