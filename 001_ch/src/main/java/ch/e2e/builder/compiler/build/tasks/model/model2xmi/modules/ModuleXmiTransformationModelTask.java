/*
 * Builds a module's transformation model through the data-model transformation in the superclass,
 * pointing it at the module data model whose name matches the destination.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.AbstractDataModelXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class ModuleXmiTransformationModelTask extends AbstractDataModelXmiTransformationModelTask {

    public static Boolean select(final String id) {
        // Checks only the suffix, so it also accepts every id that
        // JarModuleXmiTransformationModelTask.select accepts.
        return id.endsWith(".module.xmiTransformationModel.xml");
    }

    public ModuleXmiTransformationModelTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".module.xmiTransformationModel.xml";
    }

    @Override
    protected String getDataModelPath() {
        return Files.modules__MODULENAME__dataModel(getDestinationFileNameWithoutExtension());
    }
}
