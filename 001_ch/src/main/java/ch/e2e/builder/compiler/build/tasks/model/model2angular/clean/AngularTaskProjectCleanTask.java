/*
 * Cleans the tasks folder inside each generated process folder, keeping a task folder only for a
 * user task that names a non-empty form. Scanned directories come from the BPMN file names, kept
 * ids from the parsed documents' process and user task names.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.clean;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnDefinitions;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class AngularTaskProjectCleanTask extends AngularCleanWorkspaceTask {

    public static Boolean select(String id) {
        return id.endsWith("angular/task.clean");
    }

    public AngularTaskProjectCleanTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        result.addAll(getBpmnIds());
        return result;
    }

    @Override
    protected Set<String> getProjectDirectories() {
        // One tasks directory per BPMN file name; the base loop stops at the first one that does
        // not exist.
        return getBpmnFileNames().stream()
                .map(bpmnName -> Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks(getAngularProjectName(), bpmnName))
                .collect(Collectors.toSet());
    }

    @Override
    protected Set<String> getUpToDateProjects() throws Exception {
        Set<String> result = new HashSet<>();
        getBpmnIds()
                .forEach(id -> {
                    BpmnDefinitions bpmnDefinitions = ((JsonDocumentSource) getSourceManager().getSource(id)).getJsonDocument(BpmnDefinitions.class);
                    // Each level of the parsed document may be null and is then skipped, so a
                    // document without processes or user tasks keeps nothing.
                    if (bpmnDefinitions != null && bpmnDefinitions.getProcess() != null) {
                        bpmnDefinitions.getProcess().forEach(bpmnProcess -> {
                            if (bpmnProcess.getUserTask() != null) {
                                bpmnProcess.getUserTask().forEach(bpmnUserTask -> {
                                    // A user task keeps its folder only when its form reference is
                                    // set and not empty; a task whose form is an empty string has
                                    // its folder deleted.
                                    if (bpmnUserTask.getExtensionElements() != null
                                            && bpmnUserTask.getExtensionElements().getForm() != null
                                            && bpmnUserTask.getExtensionElements().getForm().getForm() != null
                                            && !bpmnUserTask.getExtensionElements().getForm().getForm().equals("")) {
                                        // The folder is named from the process name inside the
                                        // document, not from the BPMN file name used for the
                                        // scanned directories.
                                        result.add(Folders.angular_projects_PROJECT_src_app_process_PROCESS_tasks_TASK(getAngularProjectName(), bpmnProcess.getName(), bpmnUserTask.getName()));
                                    }
                                });
                            }
                        });
                    }
                });
        return result;
    }

    private Set<String> getBpmnFileNames() {
        try {
            return Files.walk(getSourceManager().getProjectFolder().toPath().resolve("bpmn"))
                    .map(Path::getFileName)
                    .map(Path::toString)
                    .filter(fileName -> fileName.endsWith(".bpmn.json"))
                    .map(bpmn -> bpmn.replace(".bpmn.json", ""))
                    .collect(Collectors.toSet());
        } catch (IOException e) {
            // A missing bpmn directory makes Files.walk throw NoSuchFileException, an IOException,
            // so the result is empty and nothing is scanned.
            return Collections.emptySet();
        }
    }

    private Set<String> getBpmnIds() {
        // The constants class is named in full because java.nio.file.Files is imported under the
        // same simple name; it turns each BPMN name into that document's source id.
        return getBpmnFileNames().stream().map(ch.e2e.builder.compiler.build.tasks.constants.Files::bpmn__PROCESS_bpmn_xml).collect(Collectors.toSet());
    }

}
