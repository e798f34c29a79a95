/*
 * Base for tasks that prune stale generated folders and files from the work folder. executeTask
 * scans each directory from getProjectDirectories and deletes each direct subdirectory whose path
 * matches no id from getUpToDateProjects, then deletes the files from getOutdatedFiles. The
 * Angular project name comes from project.xml, and an id starting with angular-lib selects the
 * library naming. Errors are passed to the error handler.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.clean;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.MultipleOutputsCacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AngularCleanWorkspaceTask extends MultipleOutputsCacheAbleTask {

    /**
     * Optional suffix added to each kept id when matching: zero or more groups of a dot followed
     * by anything, so kept id angular/projects/app also keeps angular/projects/app.tmp but not
     * angular/projects/app2.
     */
    private static final String EXTENSION_REGEX = "(\\..*)*";

    public AngularCleanWorkspaceTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".clean";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // project.xml is declared as a source because getProjectName reads it.
        result.add("project.xml");
        return result;
    }

    protected String getProjectName() {
        return ((JsonDocumentSource) getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class).getName();
    }

    protected String getAngularProjectName() {
        if (isLib()) {
            return AngularHelper.getAngularLibName(getProjectName());
        }
        return AngularHelper.getMainProjectName(getProjectName());
    }

    protected Boolean isLib() {
        return getId().startsWith("angular-lib");
    }

    /**
     * These defaults return empty sets, so a subclass that overrides none of them deletes nothing.
     */
    protected Set<String> getProjectDirectories() {
        return new HashSet<>();
    }

    protected Set<String> getUpToDateProjects() throws Exception {
        return new HashSet<>();
    }

    protected Set<String> getOutdatedFiles() throws Exception {
        return new HashSet<>();
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            Set<String> upToDateAngularProjects = getUpToDateProjects();
            for (String path : getProjectDirectories()) {
                Path projectDirectory = getSourceManager().getWorkFolder().toPath().resolve(path);
                // A path that is missing or not a directory ends the loop, so directories later in
                // the set are not scanned, but cleanFiles still runs.
                if (Files.exists(projectDirectory) && Files.isDirectory(projectDirectory)) {
                    cleanSubFolders(projectDirectory, upToDateAngularProjects);
                } else {
                    break;
                }
            }
            cleanFiles();
        } catch (Exception e) {
            getErrorHandler().error(e);
        }
    }

    private void cleanSubFolders(Path projectDirectory, Set<String> upToDateAngularProjects) throws Exception {
        Path workFolderPath = getSourceManager().getWorkFolder().toPath();
        Files.walk(projectDirectory, 1)
                .filter(path -> {
                    // Paths are made relative to the work folder and use forward slashes so they
                    // compare with the ids from Folders on any platform.
                    String id = workFolderPath.relativize(path).toString().replace(System.getProperty("file.separator"), "/");
                    // The depth-1 walk includes the scanned directory itself, which is excluded
                    // here so only its children are candidates.
                    return !projectDirectory.equals(path)
                            && upToDateAngularProjects.stream().noneMatch(upToDateAngularProjectId -> id.matches(upToDateAngularProjectId + EXTENSION_REGEX));
                })
                .map(Path::toFile)
                .filter(File::isDirectory)
                .forEach(file -> {
                    try {
                        FileUtilities.deleteDirectory(file);
                    } catch (Exception e) {
                        getErrorHandler().error(e);
                    }
                });
    }

    private void cleanFiles() throws Exception {
        // Only existing regular files under the work folder are deleted; missing paths and
        // directories are skipped.
        getOutdatedFiles().stream()
                .map(id -> new File(getSourceManager().getWorkFolder(), id))
                .filter(file -> file.exists() && file.isFile())
                .forEach(File::delete);
    }

    @Override
    public boolean isUpToDate() {
        // Always out of date, so the cleanup runs on every build.
        return false;
    }

    @Override
    protected Set<String> getDestinationFiles() {
        try {
            // The kept project folders serve as the task's outputs; if computing them fails, the
            // error is reported and no outputs are declared.
            return getUpToDateProjects();
        } catch (Exception e) {
            getErrorHandler().error(e);
            return Collections.emptySet();
        }
    }

}
