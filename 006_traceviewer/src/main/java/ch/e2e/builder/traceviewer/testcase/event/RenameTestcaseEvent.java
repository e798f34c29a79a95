package ch.e2e.builder.traceviewer.testcase.event;

import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;

/**
 * Event that a testcase should be renamed.
 * 
 */
public class RenameTestcaseEvent extends TestcaseEvent {
	/**
	 * Constructor.
	 * 
	 * @param source	source of the event
	 * @param testcase	testcase of interest
	 */
	public RenameTestcaseEvent(Object source, TestcaseObject testcase) {
		super(source, testcase);
	}
}
