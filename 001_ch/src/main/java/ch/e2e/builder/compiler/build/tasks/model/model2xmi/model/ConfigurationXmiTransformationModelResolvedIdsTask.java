/*
 * Resolves ids for the project's configuration service XMI model. It uses the inherited
 * resolve-ids process but adds modules this model refers to: the project's security module, the
 * xuml base module and the BPMN service modules. The project name, read from "project.xml", sets
 * the module id and the security module's file name. For this reason "project.xml" is added to the
 * inherited sources.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNServiceXmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.BPMNTaskHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class ConfigurationXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

    public static Boolean select(String id) {
        return id.endsWith(".configuration.service.xmiTransformationModel.rId.xml");
    }

    public ConfigurationXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }


    /**
     * For example project name "Shop" gives the module id "Shop.configuration.service.xml".
     */
    public static String createConfigurationModuleId(String name) {
        return name + ".configuration.service.xml";
    }

    /**
     * Extends the inherited map, keyed by work-folder-relative path, so references into these
     * modules can be resolved. Each module is loaded from the work folder with an explicit module
     * id. The security module's path and id both depend on the project name.
     */
    @Override
    protected Map<String, Module> getDependingModules() {
        Map<String, Module> modules = super.getDependingModules();

        Helpers helpers = new Helpers();

        // Reads the project document for its name, which only works because getSourceSet declares
        // "project.xml".
        String projectName = ((JsonDocumentSource) this.getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class).getName();

        modules.put(Files.uml__PROJECTNAME_security_xml(projectName),
                helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), Files.uml__PROJECTNAME_security_xml(projectName)),
                        BPMNTaskHelper.createSecurityModuleId(projectName)));

        modules.put("uml/xuml_base.xml",
                helpers.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), "uml/xuml_base.xml"),
                        Model2XmiTaskHelper.xumlBaseModuleId));

        modules.putAll(BPMNServiceXmiTransformationModelResolveIdsTask.getModules(getSourceManager(), helpers.getModuleFactory()));
        return modules;
    }

    @Override
    protected String getModuleId() {
        String projectName = ((JsonDocumentSource) this.getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class).getName();
        return createConfigurationModuleId(projectName);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        // Declaring "project.xml" as a source lets the build order the project task before this
        // one.
        sourceSet.add("project.xml");
        return sourceSet;
    }
}
