/*
 * Generates a library public-api TypeScript XML document through the public-api XSLT transformer.
 * Its sources are the inherited ones, the data model class usages, and the form XML derived from
 * each .form.json source id.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.libs;

import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularXsltTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.util.Set;

public class LibraryPublicApiTypescriptTask extends AngularXsltTask {

    public static Boolean select(final String id) {
        return id.endsWith("public-api.ts.xml");
    }

    public LibraryPublicApiTypescriptTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.typescript.public-api.library";
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".ts.xml";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> sourceSet = super.getSourceSet();
        sourceSet.add("dataModel/dataModel.classes.usages.xml");
        // If listing the source ids fails, the sources added so far are kept and the remaining
        // form dependencies are left out.
        try {
            getSourceManager().getSourceIdsStream().filter(id -> id.endsWith(".form.json"))
                    .forEach(id -> sourceSet.add(id.replace(".form.json", ".form.xml")));
        } catch (final IOException e) {
            // do nothing
        }
        return sourceSet;
    }

}
