/*
 * Builds a library's import XMI file through the inherited IDL XMI transformation. Only the output
 * extension and the source id change here, and the source id is taken from the library
 * import-component transformation model named after the destination file.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.IDLXmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class LibraryIdlXmiTransformationModel2XmiTask extends IDLXmiTransformationModel2XmiTask {
	public static Boolean select(final String id) {
		return id.startsWith("uml/") && id.endsWith(".import.xml");
	}

	public LibraryIdlXmiTransformationModel2XmiTask(final SourceManager sourceManager, final String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".import.xml";
	}

	@Override
	protected String getSourceId() {
		return Files.libs_LIBRARY__LIBRARY_import_component_xmiTransformationModel_xml(
				getDestinationFileNameWithoutExtension());
	}
}
