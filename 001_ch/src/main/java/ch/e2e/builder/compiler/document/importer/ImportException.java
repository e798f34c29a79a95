/*
 * Wraps any throwable as an ImportError, reusing its message and keeping the original for
 * getTargetException.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.error.ImportError;

public class ImportException extends ImportError
{
	private Throwable targetException;

	public ImportException(Throwable targetException)
	{
		super(targetException.getMessage());
		this.targetException = targetException;
	}

	public Throwable getTargetException()
	{
		return this.targetException;
	}
}
