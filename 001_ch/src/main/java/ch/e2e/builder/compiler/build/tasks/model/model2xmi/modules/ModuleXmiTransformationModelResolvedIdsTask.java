/*
 * Handles the resolve-ids step for module transformation models and builds a table of project
 * modules from the modules folder. Each file there ending in .module.json names one module. The
 * Module for it is built from its uml/ descriptor in the work folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ModuleXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

    public static Boolean select(final String id) {
        // Only the suffix is checked, so ids under jars/ that
        // JarModuleXmiTransformationModelResolvedIdsTask.select accepts pass here as well.
        return id.endsWith(".module.xmiTransformationModel.rId.xml");
    }

    public ModuleXmiTransformationModelResolvedIdsTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xmiTransformationModel.rId.xml";
    }

    @Override
    protected String getModuleId() {
        return getDestinationFileNameWithoutExtension() + ".xml";
    }

    public static Map<String, Module> getModules(final SourceManager sourceManager, final ModuleFactory moduleFactory) {
        final Map<String, Module> modules = new HashMap<>();
        // listFiles returns null when the modules folder is missing or cannot be read. The check
        // below then leaves the map empty.
        final File[] modulesFolderContent = new File(sourceManager.getProjectFolder(), "modules").listFiles();
        if (modulesFolderContent != null)
            Arrays.stream(modulesFolderContent)
                    .filter(file -> file.getName().endsWith(".module.json"))
                    .map(file -> file.getName().replace(".module.json", ""))
                    .forEach(moduleName -> {
                        // Example: billing.module.json yields billing, then the key
                        // uml/billing.module.xml and the name billing.module.xml.
                        final String moduleId = "uml/" + moduleName + ".module.xml";
                        modules.put(moduleId, moduleFactory.getModule(new File(sourceManager.getWorkFolder(), moduleId), moduleName + ".module.xml"));
                    });
        return modules;
    }
}
