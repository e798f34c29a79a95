/*
 * Provides a base for build tasks that work on one UML document: it holds the document and derives
 * from it the task's error log location, source name and display name. Error and fatal-error
 * messages are sent as events through EventController. Subclasses supply executeTask. The document
 * must be set before getErrorHandler, getTaskSourceName or getUmlDocumentFactory is called,
 * because each reads it without a null check. printResult writes an intermediate DOM result to
 * disk only in development or debug mode.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.base.message.SendFatalErrorEvent;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.control.CompileControl;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.logging.PerformanceLogger;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Node;

public abstract class CompilerTask extends Task {

	static final String ERROR_CODE_COULD_NOT_PARSE_DOCUMENT = "error.could.not.parse.document";

	private AbstractErrorHandler errorHandler;

	private UmlDocument umlDocument;

	protected CompilerTask(final CompileControl... compileControls) {
		super(compileControls);
	}

	UmlDocumentFactory getUmlDocumentFactory() {
		return umlDocument.getUmlDocumentFactory();
	}

	public UmlDocument getUmlDocument() {
		return umlDocument;
	}

	public void setUmlDocument(final UmlDocument umlDocument) {
		this.umlDocument = umlDocument;
	}

	public void setErrorHandler(final AbstractErrorHandler errorHandler) {
		this.errorHandler = errorHandler;
	}

	@Override
	public AbstractErrorHandler getErrorHandler() {
		// The handler is created lazily, so one passed to setErrorHandler takes precedence. The
		// default logs to <working folder>/errorlog/<simple class name>.errors; for example, a
		// subclass named ParseTask logs to errorlog/ParseTask.errors.
		if (errorHandler == null) {
			errorHandler =
					new AbstractErrorHandler(new File(new File(umlDocument
							.getDocumentWorkingFolder(), "errorlog"), getClass()
							.getSimpleName() + ".errors")) {
					};
		}
		return errorHandler;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getTaskSourceName() {
		return getUmlDocument().getAbsolutePath();
	}

	/** {@inheritDoc} */
	@Override
	protected void propagateErrors() {
		// This task's collected errors are written with the flag false, whereas the deploy tasks
		// pass true when writing shared handlers.
		getErrorHandler().serialize(false);
	}

	@Override
	protected abstract void executeTask(int dependencyLevel)
			throws BuildException;

	/**
	 * Gets the compiler id.
	 *
	 * @return the compiler id
	 */
	protected String getCompilerId() {
		// This value is also what toString returns, so an override changes both.
		return this.getClass().getSimpleName();
	}

	/**
	 * Shows an error.
	 *
	 * @param messageKey
	 *            the message key
	 */
	void showError(final String messageKey) {
		// The event carries only the message key (the third argument is null), together with the
		// compiler source and message view names.
		EventController
				.fire(new SendErrorEvent(this, messageKey, null, "compiler",
						"compiler.message.view"));
	}

	/**
	 * Shows a fatal error.
	 *
	 * @param messageKey
	 *            the message key
	 */
	void showFatalError(final String messageKey) {
		EventController.fire(new SendFatalErrorEvent(this, messageKey, null,
				"compiler", "compiler.message.view"));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return getCompilerId();
	}

	void printResult(final Node result) throws TransformerException,
			IOException {
		/* Print development file */
		if (Boolean.getBoolean("ch.e2e.builder.development") || isDebug()) {
			// Without a document, the output falls back to ./debug.<task class> in the current
			// directory.
			File folder = new File(".");
			String filename = "debug";
			String taskSource = "";
			if (getUmlDocument() != null) {
				folder = getUmlDocument().getDocumentWorkingFolder();
				filename = getUmlDocument().getOriginalFile().getName();
				taskSource = getUmlDocument().getAbsolutePath();
			}

			// print development file
			long start = PerformanceLogger.start("CompilerTask.print.development.file", taskSource);
			// For example, an original file model.uml and a task class ParseTask give
			// model.uml.ParseTask in the document's working folder.
			final File file =
					new File(folder, filename + '.'
							+ this.getClass().getSimpleName());
			DomUtilities.serialize(file, result, true);
			PerformanceLogger.stop("CompilerTask.print.development.file", taskSource, start);

		}
	}

	/** {@inheritDoc} */
	@Override
	public String getName() {
		// The document name is appended after a colon so that tasks of the same kind over
		// different documents can be told apart.
		if (getUmlDocument() != null) {
			return super.getName() + ":" + getUmlDocument().getName();
		}
		return super.getName();
	}
}
