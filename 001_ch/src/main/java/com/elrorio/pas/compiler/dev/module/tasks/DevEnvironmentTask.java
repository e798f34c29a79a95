package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.handler.TaskCreator;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;

import java.lang.reflect.Constructor;
import java.util.Set;

import javax.ws.rs.client.Client;

/**
 * A task managing the dev stack of the project in the service repository.
 * The dev stack lives outside of the work folder, so the task runs on every request;
 * its result file changes only if the dev stack changes.
 */
public abstract class DevEnvironmentTask extends CacheAbleTask implements JsonDocumentSource {

    protected final ServiceRepositoryService serviceRepositoryService;
    protected final Client client;

    private Object jsonDocument;

    public DevEnvironmentTask(SourceManager sourceManager, String id, ServiceRepositoryService serviceRepositoryService, Client client) {
        super(sourceManager, id);
        this.serviceRepositoryService = serviceRepositoryService;
        this.client = client;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        sourceSet.add("project.xml");
        return sourceSet;
    }

    protected String getProjectId() {
        return ((JsonDocumentSource) getSource("project.xml")).getJsonDocument(XumlProject.class).getProjectId();
    }

    @Override
    public boolean isUpToDate() {
        return false;
    }

    /**
     * Writes the result of the task to its destination file.
     */
    protected void writeResult(Object document) {
        jsonDocument = document;
        JaxbUtils.marshalXml(document, getDestinationFile());
    }

    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
        if (jsonDocument == null) {
            try {
                jsonDocument = JaxbUtils.unmarshalXml(getFile(), type);
            } catch (Exception e) {
                // Document stays null if the file cannot be read
            }
        }

        //noinspection unchecked
        return (T) jsonDocument;
    }

    /**
     * Factory of the dev environment tasks: selects the ids with the static <code>select</code> method of the task
     * class and creates the tasks with the service repository.
     */
    public static class DevEnvironmentTaskFactory extends SimpleTaskFactory {
        private final ServiceRepositoryService serviceRepositoryService;
        private final Client client;

        public DevEnvironmentTaskFactory(Class<? extends DevEnvironmentTask> taskClass, ServiceRepositoryService serviceRepositoryService, Client client, Double priority) {
            super(taskClass, priority);
            this.serviceRepositoryService = serviceRepositoryService;
            this.client = client;
        }

        @Override
        protected TaskCreator getCreator(Class<? extends CacheAbleTask> taskClass) {
            return (sourceManager, id) -> {
                try {
                    Constructor<? extends CacheAbleTask> constructor = taskClass.getConstructor(
                            SourceManager.class, String.class, ServiceRepositoryService.class, Client.class);
                    return constructor.newInstance(sourceManager, id, serviceRepositoryService, client);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace();
                    return null;
                }
            };
        }
    }
}
