/*
 * Concrete testcase folder whose factory method builds a SynchronousTestcase with the given name,
 * using the template and home directory passed to AbstractTestcaseFolder when the folder is
 * constructed.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;

import java.io.File;

public class TestcaseFolder extends AbstractTestcaseFolder {
	public TestcaseFolder(SynchronousTestcaseTemplate template, File home) {
		super(template, home);
	}

	public AbstractSynchronousTestcase createNewTestcase(String testcaseName) {
		return new SynchronousTestcase(testcaseName, getTemplate(), getHome());
	}
}
