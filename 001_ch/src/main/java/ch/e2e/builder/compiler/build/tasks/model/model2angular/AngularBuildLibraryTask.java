/*
 * Builds an Angular library project in the angular-lib workspace through the shared Angular build
 * service. After the build, a hook packs the library's dist output with npm pack. It overrides the
 * dist folder, root folder, request entity and sources of the base build task.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.rest.AngularProject;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;

public class AngularBuildLibraryTask extends AngularBuildTask {
    public static Boolean select(String id) {
        // Selects only ids under library/ that end with .build.npm.
        return id.startsWith("library/") && id.endsWith(".build.npm");
    }

    public AngularBuildLibraryTask(final SourceManager sourceManager, final String id, final Client client) {
        super(sourceManager, id, client);
    }

    @Override
    protected String getDistFolder() {
        // The dist folder for the project name, which becomes the set of output files.
        return Folders.angularLib_dist_PROJECT(this.getAngularProjectName());
    }

    @Override
    protected String getRootFolder_() {
        // Redirects install and package.json checks to the angular-lib workspace.
        return "angular-lib/";
    }

    @Override
    protected Entity<?> getEntity() {
        // The service gets the absolute path of the angular-lib folder in the work folder.
        String workspacePath = this.getSourceManager().getWorkFolder().toPath().resolve("angular-lib").toAbsolutePath().toString();
        return Entity.json(new AngularProject(workspacePath,
                this.getAngularProjectName(),

                new AngularProject.NodeCommand[]{
                        new AngularProject.NodeCommand(AngularProject.NodeCommand.afterBuildHook, 1,
                                "cd dist/" + this.getAngularProjectName() + " && npm pack"
                        )
                }));
    }

    @Override
    protected Set<String> getSourceSet() {
        // Adds the angular-lib clean tasks and the angular-lib file list to the inherited sources,
        // so the build depends on them.
        Set<String> result = super.getSourceSet();
        result.add("angular-lib/main.clean");
        result.add("angular-lib/form.clean");
        result.add("angular-lib/form.interface.clean");

        result.add("angular-lib.file.list");
        return result;
    }
}
