package ch.e2e.builder.traceviewer.testcase.event;

import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;

/**
 * Event that a testcase should be created.
 * 
 */
public class CreateTestcaseEvent extends TestcaseEvent {
	/**
	 * Constructor.
	 * 
	 * @param source	source of the event
	 * @param testcase	testcase object (folder or testcase)
	 */
	public CreateTestcaseEvent(Object source, TestcaseObject testcase) {
		super(source, testcase);
	}
}
