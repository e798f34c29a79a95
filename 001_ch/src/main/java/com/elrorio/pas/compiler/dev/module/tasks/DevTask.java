package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.rest.RestTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerResponse;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;

import javax.ws.rs.client.Client;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

/**
 * A request to a container of the dev stack of the project.
 */
public abstract class DevTask extends RestTask {

    public DevTask(SourceManager sourceManager, String taskId, Client client) {
        super(sourceManager, taskId, client);
    }

    /**
     * @return the first container of the type in the dev stack, or null.
     */
    protected DevContainerResponse getDevContainer(DevContainerType type) {
        return ((DevEnsureEnvironmentTask) sourceManager.getSource(DevEnsureEnvironmentTask.TASK_ID))
                .getDevStack()
                .getFirstContainerOfType(type);
    }

    /**
     * @return the base URL of the service of the container.
     */
    protected String getDevServicePath(DevContainerResponse devContainer) {
        return "http://" + devContainer.getHostname() + ":" + devContainer.getPort();
    }

    protected boolean isSuccessful(Response response) {
        return response.getStatusInfo().getFamily() == Response.Status.Family.SUCCESSFUL;
    }

    @Override
    protected Entity<?> getEntity() {
        return Entity.json("{}");
    }

    @Override
    protected void handleResponse(Response response) {
        if (!isSuccessful(response)) {
            getErrorHandler().error(new BuildException(String.format("%s %s failed: %d (%s)", getMethod(), getActionPath(),
                    response.getStatus(), response.getStatusInfo().getReasonPhrase())));
        }
    }

    /**
     * A request without result file is sent every time.
     */
    @Override
    public boolean isUpToDate() {
        return getDestinationFile().exists() && super.isUpToDate();
    }
}
