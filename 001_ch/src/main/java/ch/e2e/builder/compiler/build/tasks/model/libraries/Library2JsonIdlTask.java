/*
 * Exposes a library's JSON IDL as an import source, with the library's zip file list as the task's
 * only dependency. The import source is built during execution, or lazily from the destination
 * file when the cached output is up to date. Both paths set the create flag on the import model.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.uml.Helpers;

import java.util.HashSet;
import java.util.Set;

public class Library2JsonIdlTask extends CacheAbleTask implements IDLSource {
	private Idl idl;
	private IDLImportSource idlImportSource; 
	
	public static Boolean select(String id) {
		return id.endsWith(".library.idl.json");
	}

	public Library2JsonIdlTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<>();
		// The library name is the destination file name without its extension, so
		// "libs/Foo/Foo.library.idl.json" depends on the zip file list of "Foo".
		result.add(Files.libs__LIBRARY_library_zip_file_list(getDestinationFileNameWithoutExtension()));
		return result;
	}
	
	@Override
	protected String getDestinationFileExtension() {
		return ".library.idl.json";
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		try {
			// executeTask reads the destination file rather than writing it; any error goes to the
			// error handler and leaves idl or idlImportSource null.
			idl = JsonIdlImportSource.getIdl(getDestinationFile());
			idlImportSource = new JsonIdlImportSource(getDestinationFileNameWithoutExtension(), idl, UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()), new Helpers());
			idlImportSource.getImportModel().setCreate(true);
		} catch (Exception e) {
			getErrorHandler().error(e);
		}	
	}

	@Override
	public IDLImportSource getIDLImportSource() {
		// This lazy path covers a task skipped as cached: only an up-to-date destination file is
		// read. A read failure is swallowed, so the method then returns null.
		if (idlImportSource == null) {
			if (idl == null) {
				if (isUpToDate()) {
					try {
						idl = JsonIdlImportSource.getIdl(getDestinationFile());
					} catch (Exception e) {
					}
				}
			}
			if (idl != null) {
				idlImportSource = new JsonIdlImportSource(getDestinationFileNameWithoutExtension(), idl, UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()), new Helpers());
				idlImportSource.getImportModel().setCreate(true);
			}
		}
		return idlImportSource;
	}
}
