/*
 * Produces the XMI fragment of a BPMN execution with the model.xmi.xmiPart.execution transformer.
 * Its sources are the execution's .execution.wr.xml and the class file of the pool the execution
 * lies in.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.FileUtilities;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class ExecutionXmiPartTask extends XSLTTask {

  public static Boolean select(String pId) {
    return pId.endsWith(".execution.xmiPart.xml");
  }

  public ExecutionXmiPartTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".execution.xmiPart.xml";
  }
  
  @Override
  protected String getTransformerId() {
    return "model.xmi.xmiPart.execution";
  }

  @Override
  protected Set<String> getSourceSet() {
    // Example: if the folder name after bpmn is Order.class, dropping the six characters of .class
    // leaves the pool Order; a name shorter than six characters makes substring throw.
    String pool = FileUtilities.getParentFileNameAfter(getId(), "bpmn");
    pool = pool.substring(0, pool.length() - ( ".class").length());
    
    Set<String> sourceSet = new HashSet<>();
    sourceSet.add(getDestinationFilePathWithoutExtension() + ".execution.wr.xml");
    sourceSet.add(Files.bpmn__PROCESS_class_xml(pool));
    
    return sourceSet;
  }
  
}
