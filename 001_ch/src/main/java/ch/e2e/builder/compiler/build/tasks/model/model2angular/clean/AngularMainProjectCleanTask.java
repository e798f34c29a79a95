/*
 * Cleans the projects directory of the app or library workspace, keeping only the folder of the
 * current Angular project.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.clean;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Collections;
import java.util.Set;

public class AngularMainProjectCleanTask extends AngularCleanWorkspaceTask {

    public static Boolean select(String id) {
        return id.endsWith("angular/main.clean") || id.endsWith("angular-lib/main.clean");
    }

    public AngularMainProjectCleanTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getProjectDirectories() {
        return Collections.singleton(isLib() ? "angular-lib/projects" : "angular/projects");
    }

    @Override
    protected Set<String> getUpToDateProjects() throws Exception {
        // With a single kept id, every other project folder under projects is deleted, except
        // folders named after the kept one plus a dot suffix.
        return Collections.singleton(isLib() ? Folders.angularLib_projects_PROJECT(getAngularProjectName()) : Folders.angular_projects_PROJECT(getAngularProjectName()));
    }

}
