/*
 * Produces the aliases XMI transformation model with the "model.xmi.aliases" transformer. Its
 * inputs are the ".artifact.xml" counterparts of the artifact JSON files found directly in the
 * project's "aliases" folder. The source-set helper is static so other code can compute the same
 * alias inputs.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class AliasesXmiTransformationModelTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.equals("model/aliases.xmiTransformationModel.xml");
    }

    public AliasesXmiTransformationModelTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.aliases";
    }

    @Override
    protected Set<String> getSourceSet() {
        return getAliasesSourceSet(getSourceManager());
    }

    /**
     * Only files directly in "aliases" are used, and subfolders are not scanned. Each path is made
     * project-relative with "/" separators, and ".json" is replaced by ".xml". For example
     * "aliases/db.artifact.json" becomes "aliases/db.artifact.xml".
     */
    public static Set<String> getAliasesSourceSet(SourceManager sourceManager) {
        Set<String> aliases = new HashSet<>();
        Path projectPath = sourceManager.getProjectFolder().toPath();
        File aliasesFolder = new File(sourceManager.getProjectFolder(), "aliases");
        if (aliasesFolder.isDirectory()) {
            for (File file : aliasesFolder.listFiles()) {
                if (!file.isDirectory()) {
                    if (file.getPath().endsWith(".artifact.json")) {
                        aliases.add(projectPath.relativize(file.toPath()).toString().replace(System.getProperty("file.separator"), "/").replace(".json", ".xml"));
                    }
                }

            }
        }
        return aliases;
    }
}
