/*
 * Builds a test data model named after the given name plus "Test", whose module is loaded from
 * that name's XML file in the source folder under a timestamped id.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TestDataModel extends DataModel {

  private static final String ID_PREFIX = "IMPORT_TEST_MODEL_";

  private String modelId;

  public TestDataModel(String name, Helpers helpers) {
    super(name + "Test", ID_PREFIX, helpers);
    File srcFolder = CompilerConstants.getSourceFolder();
    Module module = helpers.getModuleFactory().getModule(new File(srcFolder, getName() + ".xml"), getModelId());
    setModule(module);
  }

  @Override
  public String getModelId() {
    // The id is made once and cached, so the module and later callers share one timestamp even as
    // the clock moves on.
    if (modelId == null) {
      SimpleDateFormat dateFormatter = new SimpleDateFormat("_yyyy-MM-dd_HH-mm-ss");
      modelId = super.getModelId() + dateFormatter.format(new Date());
    }
    return modelId;
  }
}
