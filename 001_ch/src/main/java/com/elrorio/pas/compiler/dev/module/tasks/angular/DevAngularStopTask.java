/*
 * Sends a POST to angular/stop on the Angular dev container. It extends DevAngularTask directly
 * rather than DevAngularDeployInfoTask, so it adds no deploymentId query parameter. Its inputs are
 * the base sources plus angular/package.json.
 */
package com.elrorio.pas.compiler.dev.module.tasks.angular;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

import javax.ws.rs.client.Client;

public class DevAngularStopTask extends DevAngularTask {
    public static final String TASK_ID = "dev.angular.stop";

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }

    public DevAngularStopTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        sourceSet.add("angular/package.json");

        return sourceSet;
    }

    @Override
    protected String getActionPath() {
        return "angular/stop";
    }
}
