/*
 * Builds the set of source ids for a generated Angular workspace, for the task id
 * "angular.file.list". getBeforeSourceSet adds the BPMN XML source of every "*.bpmn.json" file as
 * a prerequisite, and getSourceSet lists the fixed workspace and project files plus ids derived
 * from each "*.form.json" and "*.bpmn.json" file. For each process, listProcessSources reads that
 * prerequisite BPMN source to find user tasks that reference a form, and adds per-task ids from
 * listTaskSources. Both set methods start from the parent's set and add to it; duplicate ids
 * collapse because results are sets.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.project;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnDefinitions;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * This class provides the source list for the Angular project files.
 */

public class AngularSourcesTask extends AbstractAngularSourcesTask {

    /**
     * Returns true only for the exact, case-sensitive id "angular.file.list"; id must not be null,
     * since equals is called on it.
     */
    public static Boolean select(String id) {
        return id.equals("angular.file.list");
    }

    public AngularSourcesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    /**
     * Adds the BPMN XML sources of all processes to the sources required beforehand.
     *
     * @return A set containing all sources required beforehand
     */
    @Override
    protected Set<String> getBeforeSourceSet() {
        // Extends the parent's prerequisite set rather than replacing it, so its entries are kept.
        Set<String> result = super.getBeforeSourceSet();

        // Add all BPMN
        try {
            // Only the file name is used, so folders are ignored; for example "order.bpmn.json"
            // becomes "order", and the id from Files.bpmn__PROCESS_bpmn_xml("order") is added, the
            // same id listProcessSources later loads through getSource.
            sourceManager.getSourceFilesStream()
                .map(path -> path.getFileName().toString())
                .filter(path -> path.endsWith(".bpmn.json"))
                .map(path -> Files.bpmn__PROCESS_bpmn_xml(path.replace(".bpmn.json", "")))
                .forEach(result::add);
        } catch (IOException e) {
            // Nothing to do, return result
        }

        // If listing the source files throws IOException, the set is returned with only the
        // entries added before the failure.
        return result;
    }

    /**
     * Retrieves the source list of the Angular project.
     *
     * @return A list containing all Angular project source-ids
     */
    @Override
    protected Set<String> getSourceSet() {
        // Adds to the parent's source set; listFormSources and listProcessSources contribute
        // per-form and per-process ids below.
        Set<String> result = super.getSourceSet();

        // Every project-level path below is built from this one name, so all files land in the
        // same Angular project folder.
        String mainProjectName = getAngularProjectName();

        // Project
        result.add("angular/angular.json");
        result.add("angular/Dockerfile");
        result.add("angular/.gitignore");
        result.add("angular/.gitlab-ci.yml");
        result.add("angular/.npmrc");
        result.add("angular/package.json");
        result.add("angular/tsconfig.json");
        result.add("angular/tslint.json");
        result.add("angular/README.md");
        result.add("angular/config/local/config.json");
        result.add("angular/config/default/config.json");

        // common project files
        String resourcePath = Folders.angular_projects_PROJECT(mainProjectName) + "/";
        // resourcePath ends with "/", so each relative path is appended directly under the project
        // folder.
        result.add(resourcePath + "src/app/components/process-list/process-list.component.html");
        result.add(resourcePath + "src/app/components/process-list/process-list.component.ts");
        result.add(resourcePath + "src/app/components/user/user.component.html");
        result.add(resourcePath + "src/app/components/user/user.component.scss");
        result.add(resourcePath + "src/app/components/user/user.component.theme.scss");
        result.add(resourcePath + "src/app/components/user/user.component.ts");
        result.add(resourcePath + "src/app/guards/security.guard.ts");
        result.add(resourcePath + "src/app/app.component.html");
        result.add(resourcePath + "src/app/app.component.ts");
        result.add(resourcePath + "src/app/app.module.ts");
        result.add(resourcePath + "src/app/app-config.ts");
        result.add(resourcePath + "src/app/material.module.ts");
        result.add(resourcePath + "src/assets/config/xuml.json5");
        result.add(resourcePath + "src/environments/environment.ts");
        result.add(resourcePath + "src/environments/procode.environment.ts");
        result.add(resourcePath + "src/environments/dev.environment.ts");
        result.add(resourcePath + "src/favicon.ico");
        result.add(resourcePath + "src/index.html");
        result.add(resourcePath + "src/main.ts");
        result.add(resourcePath + "src/polyfills.ts");
        result.add(resourcePath + "src/proxy.conf.js");
        result.add(resourcePath + "src/style.scss");
        result.add(resourcePath + "tsconfig.app.json");

        // generated project parts
        result.add(Files.angular_projects_PROJECT_src_app_forms__forms_module_ts(mainProjectName));
        // These ids come from Files helpers keyed by project name rather than from literal paths.
        result.add(Files.angular_projects_PROJECT_src_app__app_routing_module_ts(mainProjectName));
        result.add(Files.angular_projects_PROJECT_src_app__css_json(mainProjectName));
        result.add(Files.angular_projects_PROJECT_src_app__libraries_module_ts(mainProjectName));
        result.add(Files.angular_projects_PROJECT_src_app_services__form_service_ts(mainProjectName));
        result.add(Files.angular_projects_PROJECT_src_app_services__security_service_ts(mainProjectName));
        // Only "de" and "en" translation files are listed; another language needs its own entry
        // here.
        result.add(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(mainProjectName, "de"));
        result.add(Files.angular_projects_PROJECT_src_assets_i18n__LANGUAGE_json(mainProjectName, "en"));

        // Add form and process sources
        try {
            // Forms and processes are read from the same file listing, matched by file-name
            // suffix.
            sourceManager.getSourceFilesStream()
                .map(path -> path.getFileName().toString())
                .filter(path -> path.endsWith(".form.json") || path.endsWith(".bpmn.json"))
                .forEach(path -> {
                    // The suffix picks the branch: ".form.json" yields two form component ids for
                    // the name without the suffix, and ".bpmn.json" yields process, library and
                    // task ids.
                    if (path.endsWith(".form.json")) {
                        result.addAll(listFormSources(mainProjectName, path.replace(".form.json", "")));
                    } else if (path.endsWith(".bpmn.json")) {
                        result.addAll(listProcessSources(mainProjectName, path.replace(".bpmn.json", "")));
                    }
                });
        } catch (IOException e) {
            // Nothing to do
        }

        return result;
    }

    /**
     * Gets all form source ids.
     *
     * @param projectName The name of the main project
     * @param formName    The name of the form
     * @return A list of Angular form sources
     */
    private Set<String> listFormSources(String projectName, String formName) {
        Set<String> result = new HashSet<>();

        result.add(Files.angular_projects_PROJECT_src_app_forms_FORM__form_component_html(projectName, formName));
        result.add(Files.angular_projects_PROJECT_src_app_forms_FORM__form_component_ts(projectName, formName));

        return result;
    }

    /**
     * Gets all process source ids from a BPMN structure.
     *
     * @param projectName The name of the main project
     * @param bpmnName    The name of the bpmn definitions file (name of the process)
     * @return A list of Angular source files
     */
    private Set<String> listProcessSources(String projectName, String bpmnName) {
        Set<String> result = new HashSet<>();
        // Loads the BPMN XML source that getBeforeSourceSet declared as a prerequisite; the cast
        // requires that source to be a JsonDocumentSource.
        JsonDocumentSource source = (JsonDocumentSource) getSource(Files.bpmn__PROCESS_bpmn_xml(bpmnName));
        BpmnDefinitions bpmnDefinitions = source.getJsonDocument(BpmnDefinitions.class);

        // If the definitions or their process list are null, no task ids are added, but the
        // process library files below are still listed.
        if (bpmnDefinitions != null && bpmnDefinitions.getProcess() != null) {
            bpmnDefinitions.getProcess().forEach(bpmnProcess -> {
                if (bpmnProcess.getUserTask() != null) {
                    bpmnProcess.getUserTask().forEach(bpmnUserTask -> {
                        // A user task counts only when its extension elements carry a form
                        // reference that is neither null nor the empty string; tasks without one
                        // get no task component.
                        if (bpmnUserTask.getExtensionElements() != null
                            && bpmnUserTask.getExtensionElements().getForm() != null
                            && bpmnUserTask.getExtensionElements().getForm().getForm() != null
                            && !bpmnUserTask.getExtensionElements().getForm().getForm().equals("")) {
                            // Task ids are keyed by task name, so two user tasks with the same
                            // name in one process produce the same ids, which the set keeps once.
                            result.addAll(listTaskSources(projectName, bpmnName, bpmnUserTask.getName()));
                        }
                    });
                }
            });
        }

        // Library Files------------------------------------------------------------------------------------------------
        result.add(Files.angular_projects_PROJECT_src_app_process_PROCESS__process_routing_module_ts(projectName, bpmnName));
        // These process-level files are added for every BPMN file, whether or not it has any user
        // tasks with forms.
        result.add(Files.angular_projects_PROJECT_src_app_services_security__PROCESS_bpmn_authorizations_json(projectName, bpmnName));
        String libPath = Folders.angular_projects_PROJECT_src_app_process_PROCESS(projectName, bpmnName) + "/";
        result.add(libPath + "components/default/default.component.html");
        result.add(libPath + "components/default/default.component.ts");
        result.add(libPath + "components/instance/instance.component.html");
        result.add(libPath + "components/instance/instance.component.ts");
        result.add(libPath + "components/process/instanceList.ts");
        result.add(libPath + "components/process/process.component.html");
        result.add(libPath + "components/process/process.component.ts");
        result.add(libPath + "components/start/start.component.html");
        result.add(libPath + "components/start/start.component.ts");
        result.add(libPath + "components/select-task/select-task.component.html");
        result.add(libPath + "components/select-task/select-task.component.ts");
        result.add(libPath + "guards/instance.guard.ts");
        result.add(libPath + "guards/instance-list.guard.ts");
        result.add(libPath + "guards/task.guard.ts");
        result.add(libPath + "guards/select-task.guard.ts");
        result.add(libPath + "process.module.ts");

        return result;
    }

    /**
     * Gets all sources for a specific task.
     *
     * @param projectName The name of the main project
     * @param bpmnName    The name of the bpmn definitions file (name of the process)
     * @param taskName    The name of the current task
     * @return A list of Angular source files
     */
    private Set<String> listTaskSources(String projectName, String bpmnName, String taskName) {
        Set<String> result = new HashSet<>();

        // The component ts id comes from a Files helper, while the html, module and routing files
        // are joined onto the task folder; for task "review" of process "order" all four sit under
        // the folder from Folders for ("order", "review").
        result.add(Files.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK__task_component_ts(projectName, bpmnName, taskName));
        String libPath = Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(projectName, bpmnName, taskName) + "/";
        result.add(libPath + "task.component.html");
        result.add(libPath + "task.module.ts");
        result.add(libPath + "task.routing.module.ts");

        return result;
    }
}
