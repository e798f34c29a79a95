package ch.e2e.builder.traceviewer.testcase.event;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;

/**
 * Event that a synchronous testcase should be copied.
 * 
 */
public class CopyTestcaseEvent extends TestcaseEvent {
	/**
	 * Constructor.
	 * 
	 * @param source	source of the event
	 * @param testcase	synchronous testcase
	 */
	public CopyTestcaseEvent(Object source, AbstractSynchronousTestcase testcase) {
		super(source, testcase);
	}
}
