/*
 * Builds the single aggregate "dataModel/dataModel.classes.usages.xml" with the
 * "model.usage.dataModel.classes.usages" transformer. getSourceSet scans every project source
 * file. It turns each class JSON into the id of its per-class usages target, so the aggregate
 * depends on all of them.
 */
package ch.e2e.builder.compiler.build.tasks.model.usage;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

public class DataModelClassUsagesTask extends XSLTTask {

    public static Boolean select(String id) {
        // Exact match, so only one id in the whole project selects this task.
        return id.equals("dataModel/dataModel.classes.usages.xml");
    }

    public DataModelClassUsagesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".classes.usages.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.usage.dataModel.classes.usages";
    }

    @Override
    protected Set<String> getSourceSet() {
        try {
            // Source paths are made relative to the project folder so that they become
            // project-relative ids.
            Path projectPath = this.getSourceManager().getProjectFolder().toPath();
            // Example: "<project>/model/Person.class.json" becomes
            // "model/Person.class.usages.xml". On Windows the backslashes are also turned into "/"
            // so ids look the same on every platform.
            return sourceManager
                    .getSourceFilesStream()
                        .map(projectPath::relativize)
                        .map(Path::toString)
                        .filter(filePath -> filePath.endsWith(".class.json"))
                        .map(filePath -> filePath.replace(".class.json", ".class.usages.xml"))
                        .map(filePath -> filePath.replace(File.separator, "/"))
                    .collect(Collectors.toSet());
        } catch (Exception e) {
            // Any failure while listing or mapping returns no inputs instead of propagating the
            // exception.
            return Collections.emptySet();
        }
    }

}
