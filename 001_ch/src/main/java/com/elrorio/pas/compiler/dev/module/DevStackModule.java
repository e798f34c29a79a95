/*
 * Adds the task factories for the development stack to the inherited source manager factory when
 * the module registers. It relies on two imported fields, the service repository service and the
 * REST client, of the same types that CompilerBaseModule exports. These must be set before
 * register runs, because the factories are built from their values at that moment and would
 * otherwise hold null. Environment tasks receive both fields, REST tasks receive the client, and
 * simple tasks receive neither.
 */
package com.elrorio.pas.compiler.dev.module;

import ch.e2e.builder.compiler.build.tasks.rest.RestTask;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.dev.module.tasks.DevEnsureEnvironmentTask;
import com.elrorio.pas.compiler.dev.module.tasks.DevEnvironmentTask;
import com.elrorio.pas.compiler.dev.module.tasks.DevStartEnvironmentTask;
import com.elrorio.pas.compiler.dev.module.tasks.angular.DevAngularBuildTask;
import com.elrorio.pas.compiler.dev.module.tasks.angular.DevAngularNpmInstallTask;
import com.elrorio.pas.compiler.dev.module.tasks.angular.DevAngularServeTask;
import com.elrorio.pas.compiler.dev.module.tasks.angular.DevAngularSourceTask;
import com.elrorio.pas.compiler.dev.module.tasks.angular.DevAngularStopTask;
import com.elrorio.pas.compiler.dev.module.tasks.xuml.BuildDevRepositoryTask;
import com.elrorio.pas.compiler.dev.module.tasks.xuml.DevXumlPortsTask;
import com.elrorio.pas.compiler.dev.module.tasks.xuml.DevXumlSendRepositoryTask;
import com.elrorio.pas.module.Import;
import com.elrorio.pas.module.RegisterContext;

import javax.ws.rs.client.Client;

public class DevStackModule extends CompilerModule {

    /**
     * Only the two environment task factories use this service.
     */
    @Import
    ServiceRepositoryService serviceRepositoryService;

    /**
     * Shared by the environment factories and all six RestTask factories.
     */
    @Import
    Client client;

    @Override
    public void register(RegisterContext registerContext) throws Exception {
        registerTasks();
    }

    /**
     * Registers ten factories, each passing 2.0 as its last argument. Two environment factories
     * take the service repository service and the client, six RestTask factories take the client,
     * and two SimpleTaskFactory instances take neither.
     */
    private void registerTasks() {
        sourceManagerFactory.addTaskFactory(new DevEnvironmentTask.DevEnvironmentTaskFactory(DevStartEnvironmentTask.class, serviceRepositoryService, client, 2.0));
        sourceManagerFactory.addTaskFactory(new DevEnvironmentTask.DevEnvironmentTaskFactory(DevEnsureEnvironmentTask.class, serviceRepositoryService, client, 2.0));
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(DevAngularBuildTask.class, client, 2.0));
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(DevAngularNpmInstallTask.class, client, 2.0));
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(DevAngularServeTask.class, client, 2.0));
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(DevAngularSourceTask.class, client, 2.0));
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(DevAngularStopTask.class, client, 2.0));
        // The ports task is built with a plain factory and gets no client.
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(DevXumlPortsTask.class, 2.0));
        sourceManagerFactory.addTaskFactory(new RestTask.Factory(DevXumlSendRepositoryTask.class, client, 2.0));
        // The repository build task is created without a client, while sending the repository at
        // 356 uses a RestTask factory with the client.
        sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(BuildDevRepositoryTask.class, 2.0));
    }
}
