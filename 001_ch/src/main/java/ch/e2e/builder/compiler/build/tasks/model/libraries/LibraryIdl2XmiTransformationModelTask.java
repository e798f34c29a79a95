/*
 * Builds the XMI transformation model for one library's IDL. IDL source ids are resolved through
 * the library IDL map produced by LibraryIdlMapTask. That map task is added to the before-sources
 * so the map is available before any ids are looked up.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.IDL2XmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class LibraryIdl2XmiTransformationModelTask extends IDL2XmiTransformationModelTask {
	public static Boolean select(String id) {
		return id.endsWith(".import.component.xmiTransformationModel.xml");
	}

	public LibraryIdl2XmiTransformationModelTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}
	
	@Override
	protected Set<String> getBeforeSourceSet() {
		Set<String> result = super.getBeforeSourceSet();
		result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
		return result;
	}
	
	@Override
	protected List<String> getImportedIdlSourcesIds() {
		// Names start with the two compiler libraries plus each library the IDL imports, and the
		// set removes duplicates. Names without an entry in the map resolve to null and are
		// dropped by the filter.
		Set<String> importedNames = new HashSet<>(LibrariesHelper.getCompilerLibrariesNameSet());
		for (IDLImportSource imported : getIDLImportSource().getImportedElements()) {
			importedNames.add(imported.getName());
		}
		return importedNames.stream().map(name -> LibraryIdlMapSource.getLibraryIdlSourceId(name, getLibraryIdlMapSource())).filter(Objects::nonNull).collect(Collectors.toList());
	}
	
	@Override
	protected String getDestinationFileExtension() {
		return ".import.component.xmiTransformationModel.xml";
	}

	@Override
	protected String getIDLSourceId() {
		// The library name is the destination file name without its extension.
		return LibraryIdlMapSource.getLibraryIdlSourceId(getLibraryName(), getLibraryIdlMapSource());
	}
	
	private String getLibraryName() {
		return getDestinationFileNameWithoutExtension();
	}
	
	private LibraryIdlMapSource getLibraryIdlMapSource() {
		// The cast expects the source registered under the map id to be a LibraryIdlMapSource.
		return (LibraryIdlMapSource)getSourceManager().getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
	}
}
