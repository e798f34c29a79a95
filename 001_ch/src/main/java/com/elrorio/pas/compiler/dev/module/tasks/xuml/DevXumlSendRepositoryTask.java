/*
 * Uploads the project's compiled xUML repository file to the xUML dev container with a PUT to the
 * repository action, as a multipart form part named repository. The file path and the source set
 * both come from the project name in the project.xml document. A non-success reply is logged as a
 * warning before the inherited response handling runs.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Logging;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.File;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.file.FileDataBodyPart;

public class DevXumlSendRepositoryTask extends DevXumlTask {
    public static final String TASK_ID = "dev.xuml.send.repository";

    private static final String ACTION_PATH = "repository";

    private static final String REPOSITORY_BODY_PART_NAME = "repository";

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }

    public DevXumlSendRepositoryTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = super.getSourceSet();
        XumlProject projectDocument = ((JsonDocumentSource) this.getSourceManager().getSource("project.xml")).
                getJsonDocument(XumlProject.class);
        result.add(Files.uml__PROJECTNAME_dev_rep_uml_compile(projectDocument.getName()));
        // Lists dev.ensure.environment among the inputs, as DevAngularTask does for Angular
        // requests.
        result.add("dev.ensure.environment");
        return result;
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }

    @Override
    protected String getActionPath() {
        return "repository";
    }

    @Override
    protected Entity<?> getEntity() {
        MultiPart multipartEntity = new FormDataMultiPart()
                .bodyPart(new FileDataBodyPart(REPOSITORY_BODY_PART_NAME, getRepository()));
        return Entity.entity(multipartEntity, multipartEntity.getMediaType());
    }

    private File getRepository() {
        XumlProject project = ((JsonDocumentSource) getSourceManager().getSource("project.xml"))
                .getJsonDocument(XumlProject.class);

        String projectName = project.getName();

        // The repository file sits in the work folder, at the path that
        // Files.repository_PROJECTNAME_dev__PROJECTNAME_rep builds from the project name.
        return getSourceManager().getWorkFolder().toPath().resolve(
                Files.repository_PROJECTNAME_dev__PROJECTNAME_rep(projectName)).toFile();
    }

    @Override
    protected void handleResponse(Response response) {
        // The failure is only logged and control always goes on to super.handleResponse. For
        // example, a 500 reply logs "failed: 500 (Internal Server Error)" and is then handled by
        // the parent.
        if(requestFailed(response)) {
            Response.StatusType statusInfo = response.getStatusInfo();

            Logging.logger.warning(String.format("Sending repository to dev container failed: %d (%s)",
                    statusInfo.getStatusCode(), statusInfo.getReasonPhrase()));
        }

        super.handleResponse(response);
    }

    private static boolean requestFailed(Response response) {
        int statusCode = response.getStatus();
        // Only 200, 201 and 204 count as success; any other status counts as failed, including
        // other 2xx codes such as 202.
        return statusCode != Response.Status.OK.getStatusCode()
                && statusCode != Response.Status.CREATED.getStatusCode()
                && statusCode != Response.Status.NO_CONTENT.getStatusCode();
    }
}
