/*
 * Handles the resolve-ids step for jar module transformation models under jars/, and builds a
 * table of jar modules from the jar names the project reports. getModules keys each Module by its
 * uml/ id and points the factory at that file inside the work folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars.JarsHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class JarModuleXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

    public static Boolean select(final String id) {
        return id.startsWith("jars/") && id.endsWith(".module.xmiTransformationModel.rId.xml");
    }

    public JarModuleXmiTransformationModelResolvedIdsTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xmiTransformationModel.rId.xml";
    }

    @Override
    protected String getModuleId() {
        // Adds .xml to the destination name once the extension declared above has been removed.
        return getDestinationFileNameWithoutExtension() + ".xml";
    }

    /**
     * Example: jar name core gives the key uml/core.jar.module.xml, the work-folder file at that
     * relative path, and the name core.module.xml. Jar names come from a set, so no key is written
     * twice.
     */
    public static Map<String, Module> getModules(final SourceManager sourceManager, final ModuleFactory moduleFactory) {
        final Map<String, Module> modules = new HashMap<>();
        JarsHelper.getJarsNameSet(sourceManager).forEach(jarName -> {
            final String moduleId = "uml/" + jarName + ".jar.module.xml";
            modules.put(moduleId, moduleFactory.getModule(new File(sourceManager.getWorkFolder(), moduleId), jarName + ".module.xml"));
        });
        return modules;
    }
}
