/*
 * Base for XSLT tasks that write into an Angular workspace, either the angular-lib library tree or
 * the main application. It adds project.xml to the sources and passes the transform four values:
 * the library flag, the Angular project name, the project's source folder, and the destination
 * relative to that folder. Each value comes from the task id and the project name in project.xml.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Map;
import java.util.Set;

public abstract class AngularXsltTask extends XSLTTask {

    public AngularXsltTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.add("project.xml");
        return result;
    }

    @Override
    protected Map<String, Object> getTransformParameters(){
        Map<String, Object> parameters = super.getTransformParameters();

        parameters.put("angularLib", isLib());
        parameters.put("angular_project_name", getAngularProjectName());
        parameters.put("angular_project_src_lib_path", getSourceLibPath());
        parameters.put("destination_in_angular_project_src_lib_path", getDestinationInSourceLibPath());

        return parameters;
    }

    protected Boolean isLib(){
        return getId().startsWith("angular-lib");
    }

    protected String getProjectName() {
        // Reads project.xml through the source manager, which getSourceSet lists as a source.
        return ((JsonDocumentSource) getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class).getName();
    }

    protected String getAngularProjectName() {
        // The library uses the kebab-case name, and the application uses the underscored name with
        // "-main".
        if (isLib()) {
            return AngularHelper.getAngularLibName(getProjectName());
        } else {
            return AngularHelper.getMainProjectName(getProjectName());
        }
    }

    protected String getSourceLibPath() {
        if (isLib()) {
            return Folders.angularLib_projects_PROJECT__src_lib(AngularHelper.getAngularLibName(getProjectName()));
        } else {
            return Folders.angular_projects_PROJECT_src_app(AngularHelper.getMainProjectName(getProjectName()));
        }
    }

    protected String getDestinationInSourceLibPath() {
        try{
            // Removes the source path and one separator character, e.g. destination
            // "x/src/app/forms/a" under "x/src/app" gives "forms/a". A destination no longer than
            // the source path throws here, and then "" is returned.
            return getDestinationFolder().substring(getSourceLibPath().length()+1);
        } catch (Exception e) {
            return "";
        }
    }


}
