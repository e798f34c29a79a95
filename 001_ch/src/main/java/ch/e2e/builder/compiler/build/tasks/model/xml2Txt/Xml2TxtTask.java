/*
 * Turns XML models into plain-text build outputs such as JSON configs, TypeScript files and .txt
 * files. selectJSON, selectTS and selectTXT are separate predicates that decide which target ids
 * this task produces. Each target has exactly one input: its own path plus ".xml", run through the
 * "model.xml2Txt" transformer. The destination extension is empty, so the target id is kept whole.
 */
package ch.e2e.builder.compiler.build.tasks.model.xml2Txt;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class Xml2TxtTask extends XSLTTask {
    /**
     * Accepts any id ending in "css.json", plus four fixed Angular config files in the main and
     * library workspaces.
     */
    public static Boolean selectJSON(String id) {
        return
            id.endsWith("css.json")

            || id.equals("angular/package.json")
            || id.equals("angular/angular.json")
            || id.equals("angular/tsconfig.json")
            || id.equals("angular-lib/package.json")

        ;
    }

    /**
     * A ".ts" suffix is required, and then at least one pattern must match. The path builders
     * receive the regex "(.*)" where a project, process, form or task name would go, so each path
     * template becomes a regular expression. The leading "false" only lets every alternative start
     * with "||". Because "&&" binds tighter than "||", the library-project clause reads "under a
     * library project but not under its src/lib/utils folder". The final suffix checks accept
     * those file kinds anywhere.
     */
    public static Boolean selectTS(String id) {

        // Select only the TypeScript files that are used for the build process
        return id.endsWith(".ts") && (false
                // TypeScript sources
                || id.matches(Files.angular_projects_PROJECT_src_app__app_routing_module_ts(AngularHelper.getMainProjectName("(.*)")))
                || id.matches(Folders.angular_projects_PROJECT_src_app_process_PROCESS(AngularHelper.getMainProjectName("(.*)"), "(.*)") + "/components/process/"  + "instanceList" + ".ts")
                || id.matches(Files.angular_projects_PROJECT_src_app_process_PROCESS__process_routing_module_ts(AngularHelper.getMainProjectName("(.*)"), "(.*)"))
                || id.matches(Folders.angular_projects_PROJECT(AngularHelper.getLibraryProjectName("(.*)")) + "/" + "(.*)") && !id.matches(Folders.angular_projects_PROJECT_src_lib_utils(AngularHelper.getLibraryProjectName("(.*)")) + "/" + "(.*)")
                || id.matches(Files.angular_projects_PROJECT_src_app_forms_FORM__form_component_ts(AngularHelper.getMainProjectName("(.*)"), "(.*)"))    // component files for form html
                || id.matches(Files.angular_projects_PROJECT_src_app_forms__forms_module_ts(AngularHelper.getMainProjectName("(.*)")))
                || id.matches(Files.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK__task_component_ts(AngularHelper.getMainProjectName("(.*)"), "(.*)", "(.*)"))    // components
                || id.matches(Files.angular_projects_PROJECT_src_app_services__form_service_ts(AngularHelper.getMainProjectName("(.*)")))
                || id.matches(Files.angular_projects_PROJECT_src_app_services__security_service_ts(AngularHelper.getMainProjectName("(.*)")))
                || id.matches(Files.angular_projects_PROJECT_src_app__libraries_module_ts(AngularHelper.getMainProjectName("(.*)")))

                || id.endsWith(".interface.ts")
                || id.endsWith(".form.component.ts")
                || id.endsWith("public-api.ts")
                || id.endsWith(".library.module.ts")
            )
        ;
    }

    public static Boolean selectTXT(String id) {
        return     id.endsWith(".txt")
        ;
    }

    public Xml2TxtTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        // An empty extension means the target id itself carries its real suffix, for example ".ts"
        // or ".json".
        return "";
    }

    @Override
    protected String getTransformerId() {
        return "model.xml2Txt";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();

        // Appending ".xml" ties each text output to one model file with the same path.
        String sourceId = getDestinationFilePathWithoutExtension() + ".xml";
        sourceSet.add(sourceId);

        return sourceSet;
    }

    @Override
    protected boolean isSingleSource() {
        // Reports that this task reads exactly the one input listed in getSourceSet.
        return true;
    }
}
