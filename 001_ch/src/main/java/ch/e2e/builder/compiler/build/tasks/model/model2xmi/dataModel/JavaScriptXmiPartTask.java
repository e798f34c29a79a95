/*
 * Turns a JavaScript behaviour's .javaScript.xml into its XMI fragment with the
 * model.xmi.xmiPart.javaScript transformer; the task is chosen for any id ending in
 * .javaScript.xmiPart.xml.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class JavaScriptXmiPartTask extends XSLTTask {

  public static Boolean select(String pId) {
    return pId.endsWith(".javaScript.xmiPart.xml");
  }

  public JavaScriptXmiPartTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".javaScript.xmiPart.xml";
  }
  
  @Override
  protected String getTransformerId() {
    return "model.xmi.xmiPart.javaScript";
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> sourceSet = new HashSet<>();
    
    // Unlike mapping fragments, no .wr.xml step sits in between; the plain .javaScript.xml is the
    // only input.
    sourceSet.add(getDestinationFilePathWithoutExtension() + ".javaScript.xml");
    
    return sourceSet;
  }
  
}
