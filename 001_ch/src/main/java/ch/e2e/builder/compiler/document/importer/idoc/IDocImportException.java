/*
 * Checked exception that pairs an IDoc import failure message with its underlying cause.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

public class IDocImportException extends Exception {

	public IDocImportException(String message, Throwable cause) {
		super(message, cause);
	}

}
