package ch.e2e.builder.traceviewer.testcase.event;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;

/**
 * Event that a synchronous testcase should be run.
 * 
 */
public class RunTestcaseEvent extends TestcaseEvent {
	/**
	 * Constructor.
	 * 
	 * @param source	source of the event
	 * @param testcase	synchronous testcase
	 */
	public RunTestcaseEvent(Object source, AbstractSynchronousTestcase testcase) {
		super(source, testcase);
	}
}
