package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/**
 * This class generates the library service XML file (".service.ts.xml").
 */
public class LibraryServiceTypescriptTask extends XSLTTask {

    public static Boolean select(String id) {
        return id.endsWith(".service.ts.xml");
    }

    public LibraryServiceTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.typescript.service.library";
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".service.ts.xml";
    }

    /**
     * Returns a list with all required source files.
     *
     * @return A set containing all source files
     */
    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();

        result.add("project.xml");

        try {
            Path projectPath = getSourceManager().getProjectFolder().toPath();

            // BPMN sources relative to the project folder, with "/" as separator
            sourceManager.getSourceFilesStream()
                    .map(path -> projectPath.relativize(path).toString().replace(System.getProperty("file.separator"), "/"))
                    .filter(path -> path.endsWith(".bpmn.json"))
                    .forEach(path -> result.add(path.replace(".json", ".xml")));
        } catch (IOException e) {
            // Nothing to do
        }

        return result;
    }
}
