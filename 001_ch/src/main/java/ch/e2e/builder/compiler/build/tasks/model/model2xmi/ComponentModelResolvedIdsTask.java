/*
 * Resolves IDs in component transformation models by extending the inherited map of depending
 * modules, keyed by source id. It adds every UML module a component model may reference: aliases,
 * project configuration, modules, BPMN services, APIs, security and the data model. Each module is
 * loaded from the work folder through a fresh Helpers module factory and gets its module id from
 * the matching task or helper. The map is filled with put and putAll in order, so a later entry
 * replaces an earlier one that has the same key.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.api.ApiXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNServiceXmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.ConfigurationXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

public class ComponentModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

  public static Boolean select(String id) {
    return id.endsWith(".xmiTransformationModel.rId.xml");
  }

  public ComponentModelResolvedIdsTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Map<String, Module> getDependingModules() {
    Map<String, Module> modules = super.getDependingModules();
    Helpers helpers = new Helpers();

    modules.put("uml/aliases.xml",
        helpers.getModuleFactory().getModule(
            new File(getSourceManager().getWorkFolder(), "uml/aliases.xml"),
            Model2XmiTaskHelper.createAliasesModuleId()));

    // The project name from project.xml names both the configuration and security module files and
    // their ids.
    String projectName = ((JsonDocumentSource) getSourceManager().getSource("project.xml"))
        .getJsonDocument(XumlProject.class).getName();

    modules.put(Files.uml__PROJECTNAME_configuration_service_xml(projectName),
        helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(),
            Files.uml__PROJECTNAME_configuration_service_xml(projectName)),
            ConfigurationXmiTransformationModelResolvedIdsTask
                .createConfigurationModuleId(projectName)));

    // Module, BPMN service and API modules come as whole maps from their resolve-ids tasks, so
    // their count follows the project's sources.
    modules.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(),
        helpers.getModuleFactory()));

    modules.putAll(BPMNServiceXmiTransformationModelResolveIdsTask.getModules(getSourceManager(),
        helpers.getModuleFactory()));

    modules.putAll(ApiXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(),
        helpers.getModuleFactory()));

    modules.put(Files.uml__PROJECTNAME_security_xml(projectName), helpers.getModuleFactory()
        .getModule(new File(getSourceManager().getWorkFolder(), Files.uml__PROJECTNAME_security_xml(projectName)),
            BPMNTaskHelper.createSecurityModuleId(projectName)));

    // The key is the data model's transformation model id, while the module itself is read from
    // uml/dataModel.xml in the work folder.
    modules.put("model/dataModel.xmiTransformationModel.xml",
        helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), "uml/dataModel.xml"),
            Model2XmiTaskHelper.createDataModelModuleId()));

    return modules;
  }

}
