/*
 * Plans the XSLT step that builds the Angular forms module. select picks the ids it handles, and
 * getSourceSet lists the project file plus one XML per form JSON source, so the transformer sees
 * every form.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.main;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.nio.file.Path;
import java.util.Set;

public class FormsModuleTypescriptTask extends XSLTTask {

    /**
     * The id must match the forms module path pattern, with any text in the project slot, followed
     * by ".xml".
     */
    public static Boolean select(String id) {
        return id.matches(
                Files.angular_projects_PROJECT_src_app_forms__forms_module_ts("(.*)")
                        + ".xml");
    }

    public FormsModuleTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.typescript.module.forms";
    }

    @Override
    protected Set<String> getSourceSet() {
        // Extends the inherited set instead of starting a new one, so the parent's sources stay
        // listed.
        Set<String> result = super.getSourceSet();
        result.add("project.xml");
        try {
            Path projectPath = getSourceManager().getProjectFolder().toPath();
            // Paths are made project-relative with "/" separators, so "forms\a.form.json" on
            // Windows becomes "forms/a.form.xml". Any failure keeps only the entries added so far.
            sourceManager.getSourceFilesStream()
                    .map(path -> projectPath.relativize(path).toString().replace(System.getProperty("file.separator"), "/"))
                    .filter(path -> path.endsWith(".form.json"))
                    .map(path -> path.replace(".form.json", ".form.xml"))
                    .forEach(result::add);
        } catch (Exception e) {
            // do nothing
        }
        return result;
    }

}
