/*
 * Reads the result of the start-environment task, then loads the dev stack it names from the
 * service repository and records it. The start task is declared as a before-source, and its JSON
 * result is read through getSource. A reported error fails the build; otherwise the fetched stack
 * is kept in a field and written as this task's result file.
 */
package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;

import java.util.Set;

import javax.ws.rs.client.Client;

/**
 * Makes sure the dev stack of the project exists and provides its containers to the dev tasks.
 */
public class DevEnsureEnvironmentTask extends DevEnvironmentTask {
    public static final String TASK_ID = "dev.ensure.environment";

    private DevStackResponse devStack;

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }

    public DevEnsureEnvironmentTask(SourceManager sourceManager, String id, ServiceRepositoryService serviceRepositoryService, Client client) {
        super(sourceManager, id, serviceRepositoryService, client);
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> sourceSet = super.getBeforeSourceSet();
        // Declares the start task as a before-source, so its result can be read by executeTask.
        sourceSet.add(DevStartEnvironmentTask.TASK_ID);
        return sourceSet;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        DevStartEnvironmentTask.Result started = ((JsonDocumentSource) getSource(DevStartEnvironmentTask.TASK_ID))
                .getJsonDocument(DevStartEnvironmentTask.Result.class);
        // An error from the start step ends the task before the repository is asked, leaving
        // devStack unchanged.
        if (started.getError() != null) {
            throw new BuildException("Dev stack not available: " + started.getError());
        }
        // The stack is stored before writeResult, so getDevStack returns it in the same run.
        devStack = serviceRepositoryService.getDevStack(started.getId(), true);
        writeResult(devStack);
    }

    /**
     * @return the dev stack with the addresses of its containers, or null if the task has not run successfully.
     */
    public DevStackResponse getDevStack() {
        return devStack;
    }
}
