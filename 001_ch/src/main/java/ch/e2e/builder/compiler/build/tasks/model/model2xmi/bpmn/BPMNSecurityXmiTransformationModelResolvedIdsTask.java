/*
 * Resolves ids in the project's security transformation model. The module id comes from the
 * project name read from project.xml. That file is added to the parent's source set, and the xuml
 * base module is added to the parent's depending modules.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class BPMNSecurityXmiTransformationModelResolvedIdsTask extends BPMNXmiTransformationModelResolveIdsTask {
    public static Boolean select(String id) {
        return id.endsWith(".security.xmiTransformationModel.rId.xml");
    }

    public BPMNSecurityXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileFullExtension() {
        return ".security.xmiTransformationModel.rId.xml";
    }

    @Override
    protected String getModuleId() {
        // The cast expects project.xml to be served as a JsonDocumentSource; any other source type
        // raises ClassCastException.
        String projectName = ((JsonDocumentSource)this.getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class).getName();

        return BPMNTaskHelper.createSecurityModuleId(projectName);
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        Map<String, Module> modules = super.getDependingModules();
        Helpers helpers = new Helpers();
        // Keyed by its work-folder path and loaded from that same relative path under the work
        // folder.
        modules.put("uml/xuml_base.xml", helpers.getModuleFactory().getModule(new File(this.getSourceManager().getWorkFolder(), "uml/xuml_base.xml"), Model2XmiTaskHelper.xumlBaseModuleId));
        return modules;
    }

    @Override
    protected Set<String> getSourceSet() {
        // The parent's set is extended in place, so it must be mutable.
        Set<String> sourceSet = super.getSourceSet();
        sourceSet.add("project.xml");
        return sourceSet;
    }
}
