/*
 * Builds the main Angular application in the angular workspace using the base task's request
 * entity and root folder. It only sets its dist folder and adds the clean tasks and the file list
 * it depends on.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

import javax.ws.rs.client.Client;

public class AngularBuildMainTask extends AngularBuildTask {
    public static Boolean select(final String id) {
        // Unlike the library build, this has no prefix check, so any id ending in -main.build.npm
        // is selected.
        return id.endsWith("-main.build.npm");
    }

    public AngularBuildMainTask(final SourceManager sourceManager, final String id, final Client client) {
        super(sourceManager, id, client);
    }

    @Override
    protected String getDistFolder() {
        return Folders.angular_dist_PROJECT(this.getAngularProjectName());
    }

    @Override
    protected Set<String> getSourceSet() {
        // Adds the main, form, process and task clean steps and the angular file list to the
        // inherited sources.
        Set<String> result = super.getSourceSet();
        result.add("angular/main.clean");
        result.add("angular/form.clean");
        result.add("angular/process.clean");
        result.add("angular/task.clean");
        result.add("angular.file.list");
        return result;
    }
}
