/*
 * Template copy task for JSON IDL libraries that also serves as an IDL source. After the copy,
 * getIDLImportSource reads the copied file, wraps it in an import source and caches the result.
 * The selector returns false for any id.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.model.libraries.JsonIdlImportSource;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.uml.Helpers;

/**
 * Copy task from the template folder for JSON IDL libraries.
 *
 */
public class CopyFromTemplateJsonIdlTask extends CopyFromTemplateTask implements IDLSource {

  public static Boolean select(String id) {
    return false;
  }

  /**
   * Filled lazily by getIDLImportSource and reused on later calls.
   */
  private IDLImportSource idlImportSource;

  public CopyFromTemplateJsonIdlTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".library.idl.json";
  }

	@Override
	public IDLImportSource getIDLImportSource() {
		// Built only on first use; the destination file must already hold the copied IDL.
		if (idlImportSource == null) {
			try {
				Idl idl = JsonIdlImportSource.getIdl(getDestinationFile());
				idlImportSource = new JsonIdlImportSource(getDestinationFileNameWithoutExtension(), idl,
						UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()), new Helpers());
				// Marks the import model for creation.
				idlImportSource.getImportModel().setCreate(true);
			} catch (Exception e) {
			}
		}
		// If building failed, the field stays null and null is returned. The next call tries
		// again.
		return idlImportSource;
	}

}
