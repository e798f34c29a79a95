/*
 * Produces model/testable.classes.xml with the model.xmi.testable.classes XSLT. Its inputs are the
 * resolved-ids data model plus one resolved-ids model for each API described in the project's api
 * folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.testables;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SearchTestablesTask extends XSLTTask {

    /**
     * This is the only id that select accepts, by exact string equality.
     */
    public static String SearchTestablesTask_ID = "model/testable.classes.xml";

    public static Boolean select(final String id) {
        return id.equals(SearchTestablesTask_ID);
    }

    public SearchTestablesTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.testable.classes";
    }

    @Override
    protected Set<String> getSourceSet() {
        // Starts from a new empty set instead of the superclass's sources, so the ids added here
        // are the only inputs.
        final Set<String> result = new HashSet<>();
        result.add("model/dataModel.xmiTransformationModel.rId.xml");
        // If the api folder is missing or unreadable, listFiles returns null and only the data
        // model remains as input. For orders.api.json the API name is orders.
        final File[] apiFolderContent = new File(getSourceManager().getProjectFolder(), "api").listFiles();
        if (apiFolderContent != null)
            Arrays.stream(apiFolderContent)
                    .filter(file -> file.getName().endsWith(".api.json"))
                    .map(file -> file.getName().replace(".api.json", ""))
                    .forEach(apiName -> result.add(Files.api__APINAME_api_xmiTransformationModel_rId_xml(apiName)));
        return result;
    }
}
