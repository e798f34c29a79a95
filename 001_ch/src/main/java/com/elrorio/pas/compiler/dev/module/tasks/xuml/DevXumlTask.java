/*
 * Base for xUML dev container requests: it resolves the base URL from the dev container of type
 * XUML and leaves the method, action path and entity to subclasses or DevTask.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;

import com.elrorio.pas.compiler.dev.module.tasks.DevTask;

import javax.ws.rs.client.Client;

public abstract class DevXumlTask extends DevTask {

    public DevXumlTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected String getBaseUrl() {
        return getDevServicePath(getDevContainer(DevContainerType.XUML));
    }
}
