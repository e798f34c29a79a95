/*
 * Produces the XMI fragment of an interface with the model.xmi.xmiPart.interface transformer.
 * Sources are the interface's .interface.xml plus, for each .interface.json or .class.json file
 * directly inside its .interface folder, that file's .xmiPart.xml id relative to the project
 * folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class InterfaceXmiPartTask extends XSLTTask {

  public static Boolean select(String pId) {
    return pId.endsWith(".interface.xmiPart.xml");
  }

  public InterfaceXmiPartTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".interface.xmiPart.xml";
  }
  
  @Override
  protected String getTransformerId() {
    return "model.xmi.xmiPart.interface";
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> sourceSet = new HashSet<>();
    
    sourceSet.add(getDestinationFilePathWithoutExtension() + ".interface.xml");

    Path projectPath = getSourceManager().getProjectFolder().toPath();
    
    File workClassPath = new File(getSourceManager().getProjectFolder(), getDestinationFilePathWithoutExtension() + ".interface");
    // Without that folder only the .interface.xml source is listed; subfolders are skipped by the
    // file check below.
    if(workClassPath.isDirectory()) {
      for(File file : workClassPath.listFiles()) {
        if(!file.isDirectory() && (file.getPath().endsWith(".interface.json") || file.getPath().endsWith(".class.json"))) {
          // Swapping the platform separator for / keeps ids identical on Windows and Unix.
          sourceSet.add(projectPath.relativize(file.toPath()).toString().replace(System.getProperty("file.separator"), "/").replace(".json", ".xmiPart.xml"));
        }
      }
    }
    
    return sourceSet;
  }
}
