/*
 * Implements a task that does nothing: execution and error propagation are empty and the source
 * name is empty. Its only behaviour is to create, on first request, a plain error handler built
 * without a log file argument.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;

public class DefaultTask extends Task {

	AbstractErrorHandler errorHandler;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractErrorHandler getErrorHandler() {
		if (errorHandler == null) {
			// default error handler
			errorHandler = new AbstractErrorHandler() {

			};
		}
		return errorHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void executeTask(final int dependencyLevel) throws BuildException {
	}

	/** {@inheritDoc} */
	@Override
	protected void propagateErrors() {
		// not used
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTaskSourceName() {
		return "";
	}
}
