/*
 * A build task without an HTTP client whose only addition is one input: the dev repository compile
 * file named after the project.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.BuildTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Set;

public class BuildDevRepositoryTask extends BuildTask {
    public static String TASK_ID = "dev.repository.build";

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }
    public BuildDevRepositoryTask(SourceManager source, String taskId) {
        super(source, taskId);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        // Reads the project name from the XumlProject document of the project.xml source and turns
        // it into a file name with Files.uml__PROJECTNAME_dev_rep_uml_compile.
        // DevXumlSendRepositoryTask lists the same name.
        XumlProject projectDocument = ((JsonDocumentSource) this.getSourceManager().getSource("project.xml")).
                getJsonDocument(XumlProject.class);
        result.add(Files.uml__PROJECTNAME_dev_rep_uml_compile(projectDocument.getName()));
        return result;
    }
}
