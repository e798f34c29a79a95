/*
 * Plans the XSLT step for the Angular libraries module. The library IDL map is declared as a
 * prerequisite, and its keys then decide which library descriptor XML files feed the transformer.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.main;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class LibrariesModuleTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("libraries.module.ts.xml");
	}

	public LibrariesModuleTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.typescript.module.libraries";
	}

	/**
	 * Casts the source registered under the map task id. getSourceSet reads it, which is why the
	 * map is declared as a prerequisite.
	 */
	private LibraryIdlMapSource getLibraryIdlMapSource() {
		return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		// Starts from a fresh set, so the map source is the only prerequisite and nothing is
		// inherited.
		Set<String> result = new HashSet<String>();
		result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
		return result;
	}
	
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<String>();
		// Adds one descriptor per library name key. An empty map yields an empty source set.
		getLibraryIdlMapSource().getLibraryIdlMap().getMap().keySet().forEach(libraryName->{
			result.add(Files.libs_LIBRARY__library_descriptor_xml(libraryName));			
		});
		return result;
	}

}
