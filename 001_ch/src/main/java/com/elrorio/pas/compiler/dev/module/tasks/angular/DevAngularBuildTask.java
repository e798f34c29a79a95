/*
 * Sends a request to the Angular dev container's build action. On a successful reply it streams
 * the returned zip body into this task's destination file; any other reply goes to the inherited
 * response handling. The method and base URL come from DevAngularTask, and the deploymentId query
 * parameter comes from DevAngularDeployInfoTask.
 */
package com.elrorio.pas.compiler.dev.module.tasks.angular;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.InputStream;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

public class DevAngularBuildTask extends DevAngularDeployInfoTask {
    public static final String TASK_ID = "dev.angular.build.zip";

    private static final String ACTION_PATH = "angular/build";

    /**
     * Builds application/zip from two parts: the type of APPLICATION_JSON_TYPE, which is
     * "application", and the subtype "zip".
     */
    private static final MediaType[] ACCEPTED_MEDIA_TYPES = {
            new MediaType(MediaType.APPLICATION_JSON_TYPE.getType(), "zip")
    };

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }

    public DevAngularBuildTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        // Adds the sources task's id to the inherited source set, which ties this build to the
        // Angular sources upload.
        sourceSet.add(DevAngularSourceTask.TASK_ID);
        return sourceSet;
    }

    @Override
    protected String getActionPath() {
        return ACTION_PATH;
    }

    @Override
    protected MediaType[] getAcceptedMediaTypes() {
        return ACCEPTED_MEDIA_TYPES;
    }

    @Override
    protected void handleResponse(Response response) {
        if (isSuccessful(response)) {
            downloadAngularBuild(response);
        } else {
            super.handleResponse(response);
        }
    }

    private void downloadAngularBuild(Response response) {
        // try-with-resources closes the response stream even when the write fails, and handleError
        // takes any exception so it does not leave handleResponse.
        try (InputStream is = response.readEntity(InputStream.class)) {
            writeToDestinationFile(is);
        } catch (Exception e) {
            handleError(e);
        }
    }
}
