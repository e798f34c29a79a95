/*
 * Unpacks the base Angular project archive into the "angular" work folder, and handles only the id
 * "angular/angular.zip.file.list". The archive is a Java resource whose path comes from a
 * compilation property. That resource is the task's only source.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.UnzipTask;
import ch.e2e.builder.compiler.build.tasks.source.JavaResourceSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class AngularProjectTask extends UnzipTask {

    public static final String ANGULAR_BASE_PROJECT_PATH_PROPERTY = "model.model2angular.angular-base-project-path";

    public static Boolean select(String id){
        return id.equals("angular/angular.zip.file.list");
    }

    public AngularProjectTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> set = new HashSet<>();
        set.add(getSourceId());
        return set;
    }

    @Override
    protected String getSourceId() {
        // The resource prefix marks the id as a classpath resource and not a work-folder file.
        return JavaResourceSource.resourceIdPrefix + getAngularBaseProjectPath();
    }

    private static String getAngularBaseProjectPath() {
        return getCompilationProperty(ANGULAR_BASE_PROJECT_PATH_PROPERTY);
    }

    @Override
    protected String getTargetFolder() {
       return "angular";
    }
}
