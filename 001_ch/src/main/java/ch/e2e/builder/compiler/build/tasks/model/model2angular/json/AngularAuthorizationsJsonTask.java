/*
 * Copies a security authorizations file into the Angular output. Destinations under "angular/"
 * that end in ".authorizations.json" are taken from "resources/security/" under the same file
 * name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.json;

import ch.e2e.builder.compiler.build.tasks.model.CopyTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class AngularAuthorizationsJsonTask extends CopyTask {

    public static Boolean select(String destinationFile) {
        return destinationFile.startsWith("angular/") && destinationFile.endsWith(".authorizations.json");
    }

    public AngularAuthorizationsJsonTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    @Override
    protected String getSourceId() {
        return "resources/security/" + getDestinationFileName();
    }

}
