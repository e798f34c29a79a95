/*
 * Supplies the two factory methods through which the asynchronous folder base class builds
 * testcases: one creates a new testcase from a home directory and identifier, the other loads an
 * existing one from its directory. Both add the testcase to this folder before returning it.
 */
package ch.e2e.builder.traceviewer.testcase;

import java.io.File;
import java.io.FileNotFoundException;

public class AsynchronousTestcaseFolder extends AbstractAsyncTestcaseFolder {
	public AsynchronousTestcaseFolder(AsynchronousTestcaseTemplate template, File home, File idFile) throws FileNotFoundException {
		super(template, home, idFile);
	}

	@Override
	public AsynchronousTestcase createTestcase(File home, Identifier identifier) {
		AsynchronousTestcase testcase = new AsynchronousTestcase(home, identifier);
		add(testcase);
		return testcase;
	}

	@Override
	protected ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase createTestcase(File directory) throws FileNotFoundException {
		AsynchronousTestcase testcase = new AsynchronousTestcase(directory);
		add(testcase);
		return testcase;
	}
}
