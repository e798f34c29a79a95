/*
 * Converts a mapping's .mapping.wr.xml, the file MappingWithReferencesTask writes, into an XMI
 * fragment using the model.xmi.xmiPart.mapping transformer.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class MappingXmiPartTask extends XSLTTask {

  public static Boolean select(String pId) {
    return pId.endsWith(".mapping.xmiPart.xml");
  }

  public MappingXmiPartTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".mapping.xmiPart.xml";
  }
  
  @Override
  protected String getTransformerId() {
    return "model.xmi.xmiPart.mapping";
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> sourceSet = new HashSet<>();
    
    // The raw .mapping.xml is not a source here; only the copy written after the error check in
    // MappingWithReferencesTask is transformed.
    sourceSet.add(getDestinationFilePathWithoutExtension() + ".mapping.wr.xml");
    
    return sourceSet;
  }
}
