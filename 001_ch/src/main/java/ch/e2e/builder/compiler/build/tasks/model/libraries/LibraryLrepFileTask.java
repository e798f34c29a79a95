/*
 * Stands for a library's .lrep file. It does no work of its own and depends only on the library's
 * zip file list. The unzip task is what writes .lrep entries to the library's lrep path.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class LibraryLrepFileTask extends CacheAbleTask {
	public static Boolean select(final String id) {
		return id.endsWith(".lrep");
	}

	public LibraryLrepFileTask(final SourceManager sourceManager, final String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".lrep";
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = new HashSet<>();
		// The name without extension links the two files, so core.lrep depends on the zip file
		// list built for core.
		result.add(Files.libs__LIBRARY_library_zip_file_list(this.getDestinationFileNameWithoutExtension()));
		return result;
	}

	@Override
	protected void executeTask(final int dependencyLevel) throws BuildException {
	}
}
