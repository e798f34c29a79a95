package ch.e2e.builder.traceviewer.testcase.event;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;

/**
 * Event that a testcase should be cleared.
 * 
 */
public class ClearTestcaseEvent extends TestcaseEvent {
	/**
	 * Constructor.
	 * 
	 * @param source	source of the event
	 * @param testcase	synchronous testcase
	 */
	public ClearTestcaseEvent(Object source, AbstractSynchronousTestcase testcase) {
		super(source, testcase);
	}
}
