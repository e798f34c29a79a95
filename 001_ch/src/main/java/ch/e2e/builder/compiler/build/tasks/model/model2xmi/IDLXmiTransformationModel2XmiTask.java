/*
 * Converts an IDL XMI transformation model into an .import.xml file, taking as its source the
 * transformation model id that Files derives from the destination file name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/** IDL XMI transformation model ==> import XML */
public class IDLXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {


  public IDLXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".import.xml";
  }

  @Override
  protected String getSourceId() {
    return Files.idl__IDL__idl_xmiTransformationModel_xml(
        getDestinationFileNameWithoutExtension());
  }



}
