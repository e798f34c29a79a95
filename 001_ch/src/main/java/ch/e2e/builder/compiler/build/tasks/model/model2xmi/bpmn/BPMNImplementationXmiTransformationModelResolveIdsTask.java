/*
 * Resolves ids in a process's implementation transformation model. It starts from the parent's
 * depending modules and adds the data model, the process's abstract model, the xuml base and the
 * aliases. It also adds all modules returned by ModuleXmiTransformationModelResolvedIdsTask. Each
 * module is loaded through a fresh Helpers module factory and stored under a source id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

public class BPMNImplementationXmiTransformationModelResolveIdsTask extends BPMNXmiTransformationModelResolveIdsTask {
    public static Boolean select(String id) {
        return id.endsWith(".bpmn.implementation.xmiTransformationModel.rId.xml");
    }

    public BPMNImplementationXmiTransformationModelResolveIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileFullExtension() {
        return ".bpmn.implementation.xmiTransformationModel.rId.xml";
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        Map<String, Module> modules = super.getDependingModules();
        Helpers helpers = new Helpers();
        // The key names the data model transformation model, while the module itself is read from
        // uml/dataModel.xml in the work folder.
        modules.put("model/dataModel.xmiTransformationModel.xml", helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), "uml/dataModel.xml"), Model2XmiTaskHelper.createDataModelModuleId()));
        // Loads the abstract module from the abstract destination file under the id produced by
        // the inherited createAbstractModuleId.
        modules.put(this.getAbstractSourceId(), helpers.getModuleFactory().getModule(this.getAbstractDestination(), createAbstractModuleId()));
        modules.put("uml/xuml_base.xml", helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), "uml/xuml_base.xml"), Model2XmiTaskHelper.xumlBaseModuleId));
        modules.put("uml/aliases.xml", helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), "uml/aliases.xml"), Model2XmiTaskHelper.createAliasesModuleId()));
        // Added last, so any of these entries replaces an earlier one with the same key.
        modules.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(this.getSourceManager(), helpers.getModuleFactory()));
        return modules;
    }

    @Override
    protected String getModuleId() {
        return BPMNTaskHelper.createImplementationModuleId(this.getBPMNName());
    }
}
