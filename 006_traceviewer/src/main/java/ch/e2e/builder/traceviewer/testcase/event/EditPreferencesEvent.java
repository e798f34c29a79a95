package ch.e2e.builder.traceviewer.testcase.event;

import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.TestcaseEvent;

/**
 * Event that the preferences of a testcase should be changed.
 * 
 */
public class EditPreferencesEvent extends TestcaseEvent {
	/**
	 * Constructor.
	 * 
	 * @param source	source of the event
	 * @param testcase	testcase of interest
	 */
	public EditPreferencesEvent(Object source, Testcase testcase) {
		super(source, testcase);
	}
}
