package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.model.CopyTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

/**
 * Copies the .gitignore file into the output directory. The template it is
 * copied from is stored as _.gitignore.
 *
 */
public class GitignoreFileTask extends CopyTask {
	public static Boolean select(String id) {
		return id.endsWith(".gitignore");
	}

	public GitignoreFileTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getSourceId() {
		return CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH
			+ getId().replaceAll("\\.gitignore", "_.gitignore");
	}
}
