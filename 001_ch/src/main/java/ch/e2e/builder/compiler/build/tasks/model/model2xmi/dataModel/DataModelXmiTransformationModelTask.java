/*
 * Configures the shared data model XMI transformation model step for the single id
 * model/dataModel.xmiTransformationModel.xml, giving the parent a plain .xml destination extension
 * and the dataModel path.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.AbstractDataModelXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class DataModelXmiTransformationModelTask extends AbstractDataModelXmiTransformationModelTask {
  
  public static Boolean select(String pId) {
    return pId.equals("model/dataModel.xmiTransformationModel.xml");
  }

  public DataModelXmiTransformationModelTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".xml";
  }
  
  @Override
  protected String getDataModelPath() {
    return "dataModel";
  }
  
}
