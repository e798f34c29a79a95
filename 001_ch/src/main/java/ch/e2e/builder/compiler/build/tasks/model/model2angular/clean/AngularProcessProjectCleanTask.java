/*
 * Cleans the process folders of the Angular app, keeping one folder per BPMN document found in the
 * project's bpmn directory.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.clean;

import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AngularProcessProjectCleanTask extends AngularCleanWorkspaceTask {

    public static Boolean select(String id) {
        // Only the app id is matched, whereas the form and main tasks also accept angular-lib ids.
        return id.endsWith("angular/process.clean");
    }

    public AngularProcessProjectCleanTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getProjectDirectories() {
        return Collections.singleton(Folders.angular_projects_PROJECT_src_app_process(getAngularProjectName()));
    }

    @Override
    protected Set<String> getUpToDateProjects() throws Exception {
        Path bpmn = getSourceManager().getProjectFolder().toPath().resolve("bpmn");
        // Without a bpmn directory the kept set is empty, so every process folder is deleted.
        if (Files.exists(bpmn)) {
            // The walk has no depth limit, so bpmn/sub/order.bpmn.json also counts and keeps the
            // process folder named order; the try block closes the stream.
            try (Stream<Path> stream = Files.walk(getSourceManager().getProjectFolder().toPath().resolve("bpmn"))) {
                return stream
                        .map(Path::getFileName)
                        .map(Path::toString)
                        .filter(fileName -> fileName.endsWith(".bpmn.json"))
                        .map(fileName -> fileName.replace(".bpmn.json", ""))
                        .map(bpmnName -> Folders.angular_projects_PROJECT_src_app_process_PROCESS(getAngularProjectName(), bpmnName))
                        .collect(Collectors.toSet());
            }
        }
        return new HashSet<>();
    }

}
