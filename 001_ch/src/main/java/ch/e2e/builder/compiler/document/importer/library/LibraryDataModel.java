/*
 * Builds the data model for one imported library: the model id uses a fixed prefix, and the module
 * is loaded from the import file named after the uri.
 */
package ch.e2e.builder.compiler.document.importer.library;

import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;

public class LibraryDataModel extends DataModel {
  private final static String ID_PREFIX = "LIBRARY_IMPORT_";

  public LibraryDataModel(String uri, File importsFolder, Helpers helpers) {
    super(uri, ID_PREFIX, helpers);
    // For a uri of "net", the module file is importsFolder/net.import.xml.
    Module module = helpers.getModuleFactory().getModule(new File(importsFolder, uri + ".import.xml"), getModelId());
    setModule(module);
  }
}
