/*
 * Produces angular.json through an XSLT transform, and handles only the id
 * "angular/angular.json.xml". The transform "model.angular.json.angular" gets its input from the
 * base angular.json template, the library project fragment, the application project fragment and
 * project.xml. project.xml supplies the project data that the fragments are filled from.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class AngularJsonTask extends XSLTTask {


    public static Boolean select(String id){
        return id.equals("angular/angular.json.xml");
    }

    public AngularJsonTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.json.angular";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add(AngularHelper.SOURCE_TEMPLATE_ANGULAR+"angular.base.json");
        result.add(AngularHelper.SOURCE_TEMPLATE_ANGULAR+"angular.projects.library.part.json");
        result.add(AngularHelper.SOURCE_TEMPLATE_ANGULAR+"angular.projects.application.part.json");
        result.add("project.xml");
        return result;
    }

}
