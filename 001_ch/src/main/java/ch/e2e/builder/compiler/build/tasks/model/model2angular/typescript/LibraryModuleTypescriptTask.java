package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript;

import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularXsltTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.util.Set;

/**
 * This class generates the library module XML file (".library.module.ts.xml").
 */
public class LibraryModuleTypescriptTask extends AngularXsltTask {

    public static Boolean select(String id) {
        return id.endsWith(".library.module.ts.xml");
    }

    public LibraryModuleTypescriptTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    /**
     * Gets the id of the transformer used by this task.
     *
     * @return The transformer id
     */
    @Override
    protected String getTransformerId() {
        return "model.angular.typescript.module.library";
    }


    /**
     * Gets the type of the resulting file.
     *
     * @return The file extension of the generated file
     */
    @Override
    protected String getDestinationFileExtension() {
        return ".library.module.ts.xml";
    }

    /**
     * Returns a list with all required source files.
     *
     * @return A list containing all source files
     */
    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();

        try {
            getSourceManager().getSourceIdsStream()
                .filter(id -> id.endsWith(".form.json"))
                .forEach(id -> sourceSet.add(id.replace(".form.json", ".form.xml")));
        } catch (IOException e) {
            // Nothing to do here
        }

        return sourceSet;
    }
}
