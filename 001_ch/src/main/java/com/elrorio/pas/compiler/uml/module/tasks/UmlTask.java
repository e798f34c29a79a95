/*
 * Shared base for UML compile tasks. Each task names a UML document, finds or creates a compile
 * process for it and runs the step the subclass names by id, then copies the resulting errors into
 * the task's own error handler. The document factory and the map of processes are kept as custom
 * objects on the source manager and created on first use, so all tasks sharing that source manager
 * reuse them. Subclasses supply the step id and may change the document name.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.process.CompileProcess;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentCompilerSettings;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Runs a UML compile task on a UML document.
 */
public abstract class UmlTask extends CacheAbleTask {

	public UmlTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		Set<String> results = super.getBeforeSourceSet();
		results.add("project.xml");
		return results;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getSourceSet();
		
		result.add(".e2ebuilder");

		return result;
	}

	protected abstract String getUmlCompileTaskId();

    protected String getUmlDocumentName() {
        return getDestinationFileNameWithoutExtension() + ".xml";
    }

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		// The document name is resolved first because the process is looked up by that document's
		// unique id.
		CompileProcess process = getUmlCompileProcess(getUmlDocumentName());

		// The run hands back its errors separately, and addTo merges them into this task's
		// handler.
		AbstractErrorHandler compileErrorHandler = process.run(getUmlCompileTaskId());
		compileErrorHandler.addTo(getErrorHandler());
	}

	private CompileProcess getUmlCompileProcess(String umlDocumentName) {
		// find process
		UmlDocumentFactory umlDocumentFactory = getUmlDocumentFactory();
		UmlDocument umlDocument = umlDocumentFactory.getUmlDocumentByName(umlDocumentName);
		Map<String, CompileProcess> processes = getProcesses();
		// Processes are keyed by the document's unique id, so tasks naming the same document get
		// the same process once one is stored.
		CompileProcess res = processes.get(umlDocument.getUniqueId());
		
		// On a miss, a new process is created and given the shared map; this method itself does
		// not add the new process to the map.
		if (res == null) {
			res = new CompileProcess(umlDocument,processes);
		}

		return res;
	}

	private final String PROCESSES_KEY = UmlTask.class.getCanonicalName() + "__processes";

	/**
	 * The map is created on the first call and stored under a key that is the same for every
	 * instance, so every UmlTask on this source manager sees one map.
	 */
	private Map<String, CompileProcess> getProcesses() {
		Object processes = getSourceManager().getCustomObject(PROCESSES_KEY);
		if (processes == null) {
			processes = new HashMap<String, CompileProcess>();
			getSourceManager().putCustomObject(PROCESSES_KEY, processes);
		}
		return (Map<String, CompileProcess>) processes;
	}

	private final String UML_DOCUMENT_FACTORY_KEY = UmlTask.class.getCanonicalName() + "__umlDocumentFactory";

    /**
     * The factory is built once per source manager from its work folder and reused by later tasks.
     */
    private UmlDocumentFactory getUmlDocumentFactory() {
        Object umlDocumentFactory = getSourceManager().getCustomObject(UML_DOCUMENT_FACTORY_KEY);
        if (umlDocumentFactory == null) {
            umlDocumentFactory = new UmlDocumentFactory(new UmlDocumentCompilerSettings(getSourceManager().getWorkFolder()));
            getSourceManager().putCustomObject(UML_DOCUMENT_FACTORY_KEY, umlDocumentFactory);
        }
        return (UmlDocumentFactory) umlDocumentFactory;
    }

}
