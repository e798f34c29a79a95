/*
 * Asks the Angular dev container to run npm install, by a POST to angular/npm-install that carries
 * the deploymentId parameter.
 */
package com.elrorio.pas.compiler.dev.module.tasks.angular;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

import javax.ws.rs.client.Client;

public class DevAngularNpmInstallTask extends DevAngularDeployInfoTask {
    public static final String TASK_ID = "dev.angular.npmInstall";

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }

    public DevAngularNpmInstallTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        // Adds angular/package.json, the npm manifest, to the inherited source set.
        sourceSet.add("angular/package.json");

        return sourceSet;
    }

    @Override
    protected Set<String> getSourcesToCheck() {
        Set<String> sourcesToCheck = super.getSourcesToCheck();
        // Adds the stop task's id and the sources task's id to the inherited sources to check, on
        // top of the source set above.
        sourcesToCheck.add(DevAngularStopTask.TASK_ID);
        sourcesToCheck.add(DevAngularSourceTask.TASK_ID);

        return sourcesToCheck;
    }

    @Override
    protected String getActionPath() {
        return "angular/npm-install";
    }
}
