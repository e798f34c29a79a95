/*
 * Describes an import source whose model is always created: the constructor names an ImportModel
 * after the source, marks it for creation and targets name plus ".xml" in the compiler source
 * folder, the same filename that getDevelopmentFilename returns.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.tools.CompilerConstants;

import java.io.File;

public class TestModelImportSource extends ImportSource {

  public static final String TEST_MODEL_SOURCES = "test.model.sources";
  private ImportModel importModel;
  private String name;

  public TestModelImportSource(String name) {
    this.name = name;
    importModel = new ImportModel(name);
    importModel.setCreate(true);
    File srcFolder = CompilerConstants.getSourceFolder();
    importModel.setDestination(new File(srcFolder, name + ".xml"));
  }

  @Override
  public ImportModel getImportModel() {
    return importModel;
  }

  @Override
  public String getDevelopmentFilename() {
    return name + ".xml";
  }

  @Override
  public String getName() {
    return name;
  }
}
