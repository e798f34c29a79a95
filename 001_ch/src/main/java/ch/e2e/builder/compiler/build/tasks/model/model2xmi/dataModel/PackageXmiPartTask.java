/*
 * Produces a package's XMI fragment with the model.xmi.xmiPart.package transformer from its
 * .package.xml and the fragments of the package, class and interface JSON files found directly in
 * its .package folder. The select test accepts any id ending in .xmiPart.xml, not only package
 * ones, while the destination extension is .package.xmiPart.xml.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class PackageXmiPartTask extends XSLTTask {

  public static Boolean select(String pId) {
    return pId.endsWith(".xmiPart.xml");
  }

  public PackageXmiPartTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".package.xmiPart.xml";
  }
  
  @Override
  protected String getTransformerId() {
    return "model.xmi.xmiPart.package";
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> sourceSet = new HashSet<>();
    
    sourceSet.add(getDestinationFilePathWithoutExtension() + ".package.xml");

    Path projectPath = getSourceManager().getProjectFolder().toPath();
    
    File workPackagePath = new File(getSourceManager().getProjectFolder(), getDestinationFilePathWithoutExtension() + ".package");
    // A missing .package folder leaves only .package.xml as source; folders inside it are skipped.
    if(workPackagePath.isDirectory()) {
      for(File file : workPackagePath.listFiles()) {
        if(!file.isDirectory() && (file.getPath().endsWith(".package.json") || file.getPath().endsWith(".class.json") || file.getPath().endsWith(".interface.json"))) {
          // Example: x/p.package/B.class.json yields the id x/p.package/B.class.xmiPart.xml.
          sourceSet.add(projectPath.relativize(file.toPath()).toString().replace(System.getProperty("file.separator"), "/").replace(".json", ".xmiPart.xml"));
        }
      }
    }
    
    return sourceSet;
  }
  
}
