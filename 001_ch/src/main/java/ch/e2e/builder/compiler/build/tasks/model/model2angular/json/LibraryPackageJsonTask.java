/*
 * Generates the package.json of the Angular library workspace by inheriting RootPackageJson and
 * overriding only the transformer id, which becomes "model.angular.json.package.library".
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.json;

import ch.e2e.builder.compiler.build.tasks.model.model2angular.RootPackageJson;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class LibraryPackageJsonTask extends RootPackageJson {

    public static Boolean select(String destinationFile) {
        // Only the exact destination "angular-lib/package.json.xml" selects this task.
        return destinationFile.equals("angular-lib/package.json.xml");
    }

    public LibraryPackageJsonTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.json.package.library";
    }

}
