/*
 * Gathers the modules used when resolving ids in the data model XMI transformation model, for the
 * single id model/dataModel.xmiTransformationModel.rId.xml. getDependingModules extends the
 * inherited map with the UML aliases module from the work folder and the modules supplied by the
 * module-level resolve task.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

public class DataModelXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {
  
  public static Boolean select(String pId) {
    return pId.equals("model/dataModel.xmiTransformationModel.rId.xml");
  }

  public DataModelXmiTransformationModelResolvedIdsTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  /*
   * Modules
   */
  @Override
  protected Map<String, Module> getDependingModules() {
    // The map returned by the parent is changed in place, so it must be mutable.
    Map<String, Module> modules = super.getDependingModules();

    Helpers helpers = new Helpers();
    
    modules.put("uml/aliases.xml", helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), "uml/aliases.xml"), Model2XmiTaskHelper.createAliasesModuleId()));

    // Added after the aliases entry, so a module under the key uml/aliases.xml here would replace
    // it.
    modules.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(), helpers.getModuleFactory()));

    return modules;
  }
  
}
