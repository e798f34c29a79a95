/*
 * Builds the XMI fragment for one class by running the model.xmi.xmiPart.class transformer. The
 * static select test claims task ids ending in .class.xmiPart.xml. getSourceSet lists the class's
 * own .class.xml plus the .xmiPart.xml id of each mapping, execution, actionScript, javaScript,
 * activity, class or interface JSON file found directly in its .class folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class ClassXmiPartTask extends XSLTTask {

  public static Boolean select(String pId) {
    return pId.endsWith(".class.xmiPart.xml");
  }

  public ClassXmiPartTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".class.xmiPart.xml";
  }
  
  @Override
  protected String getTransformerId() {
    return "model.xmi.xmiPart.class";
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> sourceSet = new HashSet<>();
    
    sourceSet.add(getDestinationFilePathWithoutExtension() + ".class.xml");

    Path projectPath = getSourceManager().getProjectFolder().toPath();
    
    File workClassPath = new File(getSourceManager().getProjectFolder(), getDestinationFilePathWithoutExtension() + ".class");
    // The folder is optional; when it is absent only the .class.xml source is returned, and
    // subfolders inside it are skipped by the file check below.
    if(workClassPath.isDirectory()) {
      for(File file : workClassPath.listFiles()) {
        if(!file.isDirectory() && (file.getPath().endsWith(".mapping.json") || file.getPath().endsWith(".execution.json") || file.getPath().endsWith(".actionScript.json") || file.getPath().endsWith(".javaScript.json") || file.getPath().endsWith(".activity.json") || file.getPath().endsWith(".class.json") || file.getPath().endsWith(".interface.json"))) {
          // Example: project file x/B.class/op.mapping.json becomes the id
          // x/B.class/op.mapping.xmiPart.xml, with platform separators turned into / so ids match
          // on every system.
          sourceSet.add(projectPath.relativize(file.toPath()).toString().replace(System.getProperty("file.separator"), "/").replace(".json", ".xmiPart.xml"));
        }
      }
    }
    
    return sourceSet;
  }
  
}
