/*
 * Resolves ids in a compiled library's component transformation model, producing the
 * ".library.xmiTransformationModel.rId.xml" file. Its source is the
 * ".component.xmiTransformationModel.xml" file that sits beside the destination, and the module id
 * is the destination name plus ".xml". References are resolved against the inherited modules plus
 * the data model, the jar modules and the aliases module, each loaded from the work folder's UML
 * files.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.libraries;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.JarModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;
import java.util.Map;

public class CompiledLibraryXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {
    public static Boolean select(String id) {
        return id.startsWith("model/library/") && id.endsWith(".library.xmiTransformationModel.rId.xml");
    }

    public CompiledLibraryXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getSourceId() {
        // Takes the destination path without its extension and appends the component model suffix,
        // so the source sits in the same folder.
        return this.getDestinationFilePathWithoutExtension() + ".component.xmiTransformationModel.xml";
    }

    @Override
    protected String getModuleId() {
        return getDestinationFileNameWithoutExtension() + ".xml";
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        // Starts from the parent's map, and the puts below replace any entry with the same key.
        final Map<String, Module> modules = super.getDependingModules();

        final Helpers helpers = new Helpers();
        // Loaded from "uml/dataModel.xml" in the work folder but keyed by the transformation
        // model's id.
        modules.put("model/dataModel.xmiTransformationModel.xml",
                helpers
                        .getModuleFactory()
                        .getModule(
                                new File(this.getSourceManager().getWorkFolder(), "uml/dataModel.xml"),
                                Model2XmiTaskHelper.createDataModelModuleId()
                        )
        );

        // One module for each jar, supplied by the jar module task so both use the same module
        // factory.
        modules.putAll(
                JarModuleXmiTransformationModelResolvedIdsTask.getModules(this.getSourceManager(), helpers.getModuleFactory())
        );

        // The aliases module is keyed by its UML path, unlike the data model entry.
        modules.put("uml/aliases.xml",
                helpers.getModuleFactory()
                    .getModule(new File(getSourceManager().getWorkFolder(), "uml/aliases.xml"),
                            Model2XmiTaskHelper.createAliasesModuleId()));

        return modules;
    }
}
