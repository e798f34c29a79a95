/*
 * Resolves ids in a process's service transformation model. getDependingModules extends the
 * parent's map with the data model, the process's implementation model and every module from
 * ModuleXmiTransformationModelResolvedIdsTask. It then adds the project security model, the xuml
 * base and two import modules. The static getModules builds one service module per .bpmn.json file
 * in the project's bpmn folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class BPMNServiceXmiTransformationModelResolveIdsTask extends BPMNXmiTransformationModelResolveIdsTask {
    public static Boolean select(String id) {
        return id.endsWith(".bpmn.service.xmiTransformationModel.rId.xml");
    }

    public BPMNServiceXmiTransformationModelResolveIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileFullExtension() {
        return ".bpmn.service.xmiTransformationModel.rId.xml";
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        Map<String, Module> modules = super.getDependingModules();
        Helpers helpers = new Helpers();
        // As in the implementation task, the key names the data model transformation model, while
        // the module is read from uml/dataModel.xml.
        modules.put("model/dataModel.xmiTransformationModel.xml", helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), "uml/dataModel.xml"), Model2XmiTaskHelper.createDataModelModuleId()));
        // The process's own implementation module, loaded from the implementation destination
        // under the inherited createImplementationModuleId.
        modules.put(this.getImplementationSourceId(), helpers.getModuleFactory().getModule(this.getImplementationDestination(), createImplementationModuleId()));
        modules.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(this.getSourceManager(), helpers.getModuleFactory()));
        // The security module is keyed by, and loaded from, the same uml security path, which is
        // derived from the project name in project.xml.
        String projectName = ((JsonDocumentSource)this.getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class).getName();
        modules.put(Files.uml__PROJECTNAME_security_xml(projectName),
                helpers.getModuleFactory().getModule(
                        new File(this.getSourceManager().getWorkFolder(),
                                Files.uml__PROJECTNAME_security_xml(projectName)),
                        BPMNTaskHelper.createSecurityModuleId(projectName)));
        modules.put("uml/xuml_base.xml", helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), "uml/xuml_base.xml"), Model2XmiTaskHelper.xumlBaseModuleId));
        // Each import module is keyed by its Files import path, loaded from that path in the work
        // folder, and given a fixed id from Model2XmiTaskHelper.
        modules.put(Files.uml_imports__MODULENAME_import_xml("PAS_Platform"), helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), Files.uml_imports__MODULENAME_import_xml("PAS_Platform")), Model2XmiTaskHelper.pasPlatformModuleId));
        modules.put(Files.uml_imports__MODULENAME_import_xml("PAS Form Elements"), helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), Files.uml_imports__MODULENAME_import_xml("PAS Form Elements")), Model2XmiTaskHelper.pasFormElementsModuleId));
        return modules;
    }


    @Override
    protected String getModuleId() {
        return BPMNTaskHelper.createServiceModuleId(this.getBPMNName());
    }

    public static Map<String, Module> getModules(SourceManager sourceManager, ModuleFactory moduleFactory) {
        Map<String, Module> modules = new HashMap<>();
        // listFiles returns null when the bpmn folder is missing or is not a directory, and in
        // that case an empty map is returned.
        File[] bpmnFolderContent = (new File(sourceManager.getProjectFolder(), "bpmn")).listFiles();

        if (bpmnFolderContent != null) {
            Arrays.stream(bpmnFolderContent).filter((File file) -> {
                return file.getName().endsWith(".bpmn.json");
            }).map((File file) -> {
                // Removes every ".bpmn.json" occurrence, so Order.bpmn.json gives Order and the
                // key below becomes uml/Order.bpmn.service.xml.
                return file.getName().replace(".bpmn.json", "");
            }).forEach((String bpmnName) -> {
                String moduleId = "uml/" + bpmnName + ".bpmn.service.xml";
                // The key doubles as the path of the file read from the work folder, paired with
                // the service module id for that BPMN name.
                modules.put(moduleId, moduleFactory.getModule(new File(sourceManager.getWorkFolder(), moduleId), BPMNTaskHelper.createServiceModuleId(bpmnName)));
            });
        }

        return modules;
    }
}
