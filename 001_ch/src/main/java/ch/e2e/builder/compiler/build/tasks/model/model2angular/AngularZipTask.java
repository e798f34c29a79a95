/*
 * Base for zip tasks of angular projects. It declares project.xml as a source needed before the
 * task runs, and reads the project name from that document for subclasses. getBeforeSourceSet
 * returns a new mutable HashSet on each call, so subclasses can add entries to it.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.model.ZipTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.HashSet;
import java.util.Set;

public abstract class AngularZipTask extends ZipTask {
	public AngularZipTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		final Set<String> result = new HashSet<>();
		result.add("project.xml");
		return result;
	}

	protected String getProjectName() {
		final XumlProject projectDocument = ((JsonDocumentSource) this.getSourceManager().getSource("project.xml"))
			.getJsonDocument(XumlProject.class);
		return projectDocument.getName();
	}
}
