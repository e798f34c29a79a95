/*
 * Represents any file under "libs/<library>/..." as a cacheable task whose only dependency is that
 * library's zip file list; executeTask does no work.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class LibraryFileTask extends CacheAbleTask {
	
	public static Boolean select(String id) {
		return id.matches("libs/([^/]*)/(.*)");
	}

	public LibraryFileTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<>();
		result.add(Files.libs__LIBRARY_library_zip_file_list(getLibraryName()));
		return result;
	}
	
	public String getLibraryName() {
		// Walks up from the file's parent until it reaches the folder whose own parent is named
		// "libs". For "libs/Foo/a/b.txt" the walk stops at "Foo", which is returned.
		File fileParent = getDestinationFile().getParentFile();
		while (fileParent != null && !fileParent.getParentFile().getName().equals("libs")) {
			fileParent = fileParent.getParentFile();	
		}
		if (fileParent == null) {
			return null;
		}
		return fileParent.getName();
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
	}
}
