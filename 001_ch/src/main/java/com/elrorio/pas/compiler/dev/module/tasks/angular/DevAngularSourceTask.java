/*
 * Uploads the Angular sources zip to the dev container with a PUT to angular/sources, which
 * overrides the POST inherited from DevAngularTask. The deploymentId query parameter still comes
 * from DevAngularDeployInfoTask.
 */
package com.elrorio.pas.compiler.dev.module.tasks.angular;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

public class DevAngularSourceTask extends DevAngularDeployInfoTask {
    private static final String ZIP_FILE_BODY_PART_NAME = "zipFile";
    public static final String TASK_ID = "dev.angular.sources";

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }

    public DevAngularSourceTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        // Lists angular.zip so the source set names the same file that getEntity reads from the
        // work folder.
        sourceSet.add("angular.zip");

        return sourceSet;
    }

    @Override
    protected String getActionPath() {
        return "angular/sources";
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }

    @Override
    protected Entity<?> getEntity() {
        // Resolves the zip inside the work folder, for example <workFolder>/angular.zip, and sends
        // it as a multipart form part named zipFile.
        File angularSourcesZipFile = this.getSourceManager().getWorkFolder().toPath()
                .resolve("angular.zip").toFile();

        FileDataBodyPart filePart = new FileDataBodyPart(ZIP_FILE_BODY_PART_NAME, angularSourcesZipFile);
        MultiPart multipartEntity = new FormDataMultiPart().bodyPart(filePart);

        // Takes the entity's media type from the multipart object, so the request's content type
        // matches the form built here.
        return Entity.entity(multipartEntity, multipartEntity.getMediaType());
    }
}
