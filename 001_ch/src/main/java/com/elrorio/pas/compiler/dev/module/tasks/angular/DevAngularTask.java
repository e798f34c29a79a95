/*
 * Common base for Angular dev container requests; subclasses supply the action path and, where
 * needed, the entity, query parameters and response handling. It points the base URL at the dev
 * container of type ANGULAR and uses POST unless a subclass overrides it. It also adds
 * compiler.config.xml and dev.ensure.environment to the source set that subclasses extend through
 * super calls.
 */
package com.elrorio.pas.compiler.dev.module.tasks.angular;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.serviceRepository.stack.DevContainerType;

import com.elrorio.pas.compiler.dev.module.tasks.DevTask;

import java.util.Set;

import javax.ws.rs.client.Client;

public abstract class DevAngularTask extends DevTask {


    public DevAngularTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        sourceSet.add("compiler.config.xml");
        sourceSet.add("dev.ensure.environment");

        return sourceSet;
    }

    @Override
    protected String getBaseUrl() {
        return getDevServicePath(getDevContainer(DevContainerType.ANGULAR));
    }

    @Override
    protected String getMethod() {
        return "POST";
    }
}
