package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.base.error.BuilderException;
import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.build.BuildErrorException;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.GroupIdService;
import ch.e2e.builder.compiler.build.action.BuildAction;
import ch.e2e.builder.compiler.build.tasks.CompilerTask;
import ch.e2e.builder.compiler.build.tasks.DeployTask;
import ch.e2e.builder.compiler.build.tasks.ExmiWithImportTask;
import ch.e2e.builder.compiler.build.tasks.Xmi2TabTask;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.document.DependsFile;
import ch.e2e.builder.compiler.document.IncludesFile;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;
import ch.e2e.builder.compiler.event.SendErrorEvent;
import ch.e2e.builder.compiler.event.SendInfoEvent;
import ch.e2e.builder.compiler.event.SendStatusEvent;
import ch.e2e.builder.compiler.event.SendWarningEvent;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.builder.compiler.xsltinterface.XSLTOutput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.logging.LogManager;
import ch.e2e.logging.PerformanceLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Base class for all buildprocesses
 *
 */
public abstract class BuildProcess {

	private static Logger logger = LogManager.getLogger(BuildProcess.class.getName());

	static {
		logger.setLevel(Level.ALL);
	}

	private Map<String, String> replaceMap = new HashMap<String, String>();

	protected long startTime;

	private BuildAction buildAction;

	/**
	 * All tabfile tables loaded from disk are stored in this map. If another
	 * request inside a build (or deploy process) is done, the table can be
	 * taken from the map.
	 */
	private HashMap<File, Document> tabfileTables = new HashMap<File, Document>();

	/**
	 * current uml document
	 */
	private UmlDocument umlDocument;

	protected UmlDocumentFactory getUmlDocumentFactory() {
		return getUmlDocument().getUmlDocumentFactory();
	}

	public UmlDocument getUmlDocument() {
		return umlDocument;
	}

	public void setUmlDocument(final UmlDocument umlDocument) {
		this.umlDocument = umlDocument;
	}

	/**
	 * Start a new specific buildtask for a given uml document
	 *
	 * @param task
	 * @param umlDocument
	 */
	final void start(final CompilerTask task, final UmlDocument umlDocument) {
		setUmlDocument(umlDocument);
		executeTask(task);
	}

	final void start(final DeployTask task) {
		executeTask(task);
	}

	/**
	 * To be redefined in buildprocesses that deploy a {@link CompilableObject}.
	 * @return the instance which will be deployed, null by default.
	 */
	public CompilableObject getCompilableObject() {
		return null;
	}

	public BuildProcess() {
		super();
	}

	public void saveTabfileTables(final Document tables, final File tabfileContainer) throws IOException,
			TransformerException {
		DomUtilities.serialize(tabfileContainer, tables, false);
		// Caching the saved tree lets the next getTabfileTables call skip re-parsing the file that
		// was just written.
		this.tabfileTables.put(tabfileContainer, tables);
	}

	public Document getTabfileTables(final File tabfileContainer) throws SAXException, IOException,
			ParserConfigurationException {
		// Each file is parsed at most once per process; later calls return the same Document
		// instance, including any edits made to it since.
		Document tables = this.tabfileTables.get(tabfileContainer);
		if (tables == null) {
			tables = DomUtilities.parse(tabfileContainer, false, false);
			this.tabfileTables.put(tabfileContainer, tables);
		}
		return tables;
	}

	public Map<String, String> getReplaceMap() {
		return replaceMap;
	}

	public BuildAction getBuildAction() {
		return buildAction;
	}

	protected void setBuildAction(final BuildAction buildAction) {
		this.buildAction = buildAction;
	}

	public Object getSendEventSource() {
		// Events are attributed to the build action once one is set, and to this process
		// otherwise.
		return (this.buildAction == null) ? this : this.buildAction;
	}

	public String getBuildSource() {
		// This needs a build action set through doBuildStartup or setBuildAction.
		return this.buildAction.getBuildSource();
	}

	public String getLogSource() {
		// This needs a current document. start(DeployTask) leaves the last one in place.
		return getUmlDocument().getAbsolutePath();
	}

	final void executeTask(final DeployTask task) {
		try {
			long start = PerformanceLogger.start(task.toString(), this.getLogSource());
			task.execute();
			PerformanceLogger.stop(task.toString(), this.getLogSource(), start);
		} catch (OutOfMemoryError outOfMemoryError) {
			XSLTErrorHandler.getInstance().error(outOfMemoryError);
		} catch (Throwable t) {
			doErrorHandling(t);
			// Log the unexpected error thrown from the task, but don't log it when it was already logged
			if (!(t instanceof BuildErrorException)) {
				logger.severe("Error during buildprocess: " + t.getMessage());
				logger.throwing(task.getClass().getName(), "executeTask", t);
			}
		}
	}

	final void executeTask(final CompilerTask task) {
		try {
			long start = PerformanceLogger.start(task.toString(), this.getLogSource());
			// The task must get the document before execute, because the task runs against
			// whatever document it holds.
			task.setUmlDocument(getUmlDocument());
			task.execute();
			PerformanceLogger.stop(task.toString(), this.getLogSource(), start);
		} catch (OutOfMemoryError outOfMemoryError) {
			XSLTErrorHandler.getInstance().error(outOfMemoryError);
		} catch (Throwable t) {
			doErrorHandling(t);
			// Log the unexpected error thrown from the task, but don't log it when it was already logged
			if (!(t instanceof BuildErrorException)) {
				logger.severe("Error during buildprocess: " + t.getMessage());
				logger.throwing(task.getClass().getName(), "executeTask", t);
			}
		}
	}

	/**
	 * Each possible error in the uml error handler will be cleared. This might be
	 * necessary, to avoid from previous builds caught errors.
	 *
	 */
	final void resetDocumentErrorHandler() {
		UmlDocumentFactory factory = getUmlDocumentFactory();
		UmlDocument[] allDocuments = factory.getAllDocuments();
		// This covers every document the factory knows, not only those of the current action.
		for (int index = 0; index < allDocuments.length; index++) {
			allDocuments[index].getErrorHandler().resetErrorsCleared();
		}
	}

	/**
	 * BuildProcessStartup Actions
	 *
	 * Resets the build state and sends the start info message before the
	 * first action is started.
	 *
	 */
	protected void doBuildStartup(final BuildAction action) {
		// The action is set first so that getSendEventSource and the event sources used during the
		// build refer to it.
		this.buildAction = action;

		XSLTOutput.setXsltAction(action);

		// Send status event to set statusbar on processing
		EventController.fire(new SendStatusEvent(this, "status.compiling")); //$NON-NLS-1$
		// The start time is taken here, and buildFinished measures the elapsed time from it.
		this.startTime = new Date().getTime();

		XSLTErrorHandler.getInstance().reset();
		XSLTInput.init();
		XSLTOutput.reset();

		// Clear all deploy messages
		if (action != null && action.getUmlDocuments() != null) {
			ArrayList<UmlDocument> docs = action.getUmlDocuments();
			for (UmlDocument umlDoc : docs) {
				if (umlDoc.hasDescriptor()) {
					for (Deployment deployment : umlDoc.getDescriptor().getAllDeployments()) {
						deployment.getDeployErrorHandler().clear(true);
					}
				}
			}
		}
		sendStartInfoMessage();
	}

	/**
	 * Sends a start message at the beggining of the build process.
	 * To be implemented in each specific Build Process
	 */
	protected abstract void sendStartInfoMessage();

	/**
	 * Sets build ist finished. The last "status" message will be an end info
	 * message.
	 */
	protected void buildFinished() {
		EventController.fire(new SendStatusEvent(this, "")); //$NON-NLS-1$

		// save all modified group id's
		GroupIdService.saveAndClear();

		// Integer division truncates to whole seconds. For example, 2500 ms gives "2".
		long time = (new Date().getTime() - this.startTime) / 1000l;
		String timeStr = String.valueOf(time);

		// This must be stored before showBuildEndStatus, which passes the same replaceMap into the
		// end event.
		this.replaceMap.put("build.time", timeStr); // $NON-NLS-1$

		showBuildEndStatus();
	}

	/**
	 * Calls the garbage collectur to get more memory at disposal
	 *
	 */
	protected void activateGarbageCollector() {
		long startGC = PerformanceLogger.start("calling garbage collector", getLogSource());
		System.gc();
		PerformanceLogger.stop("calling garbage collector", getLogSource(), startGC);
	}

	/**
	 * Sends the end info message according to the error and warning counts of
	 * the error handler and the uml documents of the build action.
	 */
	private void showBuildEndStatus() {
		EventObject e = null;
		// The totals combine the global handler with each document of the action. For example, 1
		// global error plus 2 document errors with 0 warnings gives 3 and "build.with.errors".
		int errors = XSLTErrorHandler.getInstance().getErrorCount();
		int warnings = XSLTErrorHandler.getInstance().getWarningCount();
		if (buildAction != null && buildAction.getUmlDocuments() != null) {
			ArrayList<UmlDocument> umlDocuments = buildAction.getUmlDocuments();
			for (UmlDocument umlDocument : umlDocuments) {
				errors += umlDocument.getErrorCount();
				warnings += umlDocument.getWarningCount();
			}
		}

		replaceMap.put("error.count", String.valueOf(errors)); // $NON-NLS-1$
		replaceMap.put("warning.count", String.valueOf(warnings)); // $NON-NLS-1$

		// Errors take precedence over warnings. The success message is sent only when both counts
		// are 0.
		if (errors > 0) {
			if (warnings > 0) {
				e = new SendErrorEvent(getSendEventSource(), "build.with.errors.and.warnings", replaceMap); //$NON-NLS-1$
			} else {
				e = new SendErrorEvent(getSendEventSource(), "build.with.errors", replaceMap); //$NON-NLS-1$
			}
		} else if (warnings > 0) {
			e = new SendWarningEvent(getSendEventSource(), "build.with.warnings", replaceMap); //$NON-NLS-1$
		} else {
			e = new SendInfoEvent(getSendEventSource(), "build.successfull", replaceMap); //$NON-NLS-1$
		}

		EventController.fire(e);
	}

	void doErrorHandling(final Throwable exception) {
		// Do not catch exteptions for userdefined errors
		if (!(exception instanceof BuildErrorException)) {
		 	BuilderException builderException = null;
			if (XSLTErrorHandler.getInstance().getErrorCount() == 0) {
				if (exception instanceof BuildException) {
					BuildException bEx = (BuildException) exception;
					// When a BuildException has a cause, the cause is what gets reported and
					// wrapped.
					if (bEx.getCause() != null) {
						logger.severe("Caught a " + bEx.getCause().getClass().getName() + ": " + bEx.getException().getMessage());
						bEx.getCause().printStackTrace();
						logger.throwing(this.getClass().getName(), "doErrorHandling", bEx.getCause());
						builderException = new BuilderException("error.build.exception", bEx.getCause());
					} else {
						logger.severe("Caught a " + bEx.getClass().getName() + ": " + bEx.getMessage());
						logger.throwing(this.getClass().getName(), "doErrorHandling", bEx);
						bEx.printStackTrace();
						builderException = new BuilderException("error.build.exception", bEx);
					}
				} else {
					builderException = new BuilderException(exception);
				}
			} else {
				if (exception instanceof BuildException) {
					BuildException bEx = (BuildException) exception;
					if (bEx.getCause() != null) {
						logger.severe("Caught a " + bEx.getCause().getClass().getName() + ": " + bEx.getException().getMessage());
						logger.throwing(this.getClass().getName(), "doErrorHandling", bEx.getCause());
						bEx.getCause().printStackTrace();
						builderException = new BuilderException("error.build.exception", bEx.getCause());
					} else {
						logger.severe("Caught a " + bEx.getClass().getName() + ": " + bEx.getMessage());
						logger.throwing(this.getClass().getName(), "doErrorHandling", bEx);
						bEx.printStackTrace();
						builderException = new BuilderException("error.build.exception", bEx);
					}
				} else {
					builderException = new BuilderException(exception);
					EventController.fire(new SendErrorEvent(getSendEventSource(), builderException));
					logger.severe("Caught a " + exception.getClass().getName() + ": " + exception.getMessage());
					logger.throwing(this.getClass().getName(), "doErrorHandling", exception);
					exception.printStackTrace();
				}
			}
			if (builderException != null) {
				exception.printStackTrace();
				XSLTErrorHandler handler = XSLTErrorHandler.getInstance();
				handler.error(builderException);
				EventController.fire(new SendErrorEvent(getSendEventSource(), builderException));
			}
		}
	}

	/**
	 * Cleans all global buildprocess data
	 *
	 */
	protected void cleanProcess() {
		// Clearing the cache makes the next build re-read tab files from disk.
		this.replaceMap.clear();
		this.tabfileTables.clear();
		activateGarbageCollector();
	}

	/**
	 * Executes ExmiWithImport and Xmi2Tabl task for the given uml document.
	 * After that recursive loop through all "depends" files , and start ExmiWithImport
	 * and Xmi2Tabl for the depending uml documents.
	 * @param umlDocument uml document
	 * @param xmi2tabBuilt List with uml document id's of previously built documents
	 */
	protected void buildTabfiles(final UmlDocument umlDocument, final ArrayList<String> xmi2tabBuilt) {

		// get all imported files and build xmi2tabl table
		if (!xmi2tabBuilt.contains(umlDocument.getUniqueId())) {
			// The id is recorded before any task runs, so a cycle in the depends files ends here
			// and a document reached by two paths is built only once.
			xmi2tabBuilt.add(umlDocument.getUniqueId());
			XSLTInput.setCurrentXmiFile(umlDocument);

			CompilerTask[] tasks = { new ExmiWithImportTask(), new Xmi2TabTask() };

			// add error handler for uml doc (also the xmi2tabl handler)
			XSLTErrorHandler.getInstance().addErrorHandler(umlDocument.getErrorHandler());

			// start both task sequential
			for (CompilerTask task : tasks) {
				start(task, umlDocument);
				// If XSLT task returns errors, skip next task and serialize per doc error handler
				if (task.getErrorHandler().getErrorCount() > 0) {
					break;
				}
			}
			// The handler is serialized and detached whether or not a task failed, so each
			// document's errors are written once and stop collecting errors from later documents.
			umlDocument.getErrorHandler().serialize(true);
			XSLTErrorHandler.getInstance().removeErrorHandler(umlDocument.getErrorHandler());

			// If no errors are caught, iterate through all included files
			if (umlDocument.getErrorHandler().getErrorCount() == 0) {
				buildDependingTabfiles(umlDocument, xmi2tabBuilt);
			}
		}
	}

	private void buildDependingTabfiles(final UmlDocument umlDocument, final ArrayList<String> xmi2tabBuilt) {
		DependsFile dependsFile = umlDocument.getDocumentInfo().getDependsFile();
		Collection<IncludesFile> includedFiles = dependsFile.getIncludesFiles().values();
		for (Iterator<IncludesFile> iterator = includedFiles.iterator(); iterator.hasNext();) {
			IncludesFile includeFile = iterator.next();

			// find the included file via the uuid
			UmlDocument importedDocument = getUmlDocumentFactory().getUmlDocumentById(
					includeFile.getUmlFileID());

			buildTabfiles(importedDocument, xmi2tabBuilt);
		}
	}
}
