package ch.e2e.builder.trace.gui.tree;

import java.util.EventListener;

/**
 * Receives the actions that the user starts on the nodes of a testcase tree.
 */
public interface TestcaseTreeListener
	extends EventListener
{

void runTestcase( TestcaseTreeEvent event );

void editPreferences( TestcaseTreeEvent event );

void deleteTestcase( TestcaseTreeEvent event );

void renameTestcase( TestcaseTreeEvent event );

void mockBackends( TestcaseTreeEvent event );

void mockBackendsManually( TestcaseTreeEvent event );

}
