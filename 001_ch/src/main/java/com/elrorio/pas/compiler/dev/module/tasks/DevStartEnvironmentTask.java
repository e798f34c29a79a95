package com.elrorio.pas.compiler.dev.module.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Logging;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackOptions;
import ch.e2e.builder.compiler.serviceRepository.stack.DevStackResponse;

import com.elrorio.pas.compiler.dev.module.tasks.xuml.DevXumlPortsTask;

import java.util.ArrayList;
import java.util.Set;

import javax.ws.rs.client.Client;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Finds the dev stack of the project, or creates it with the ports of the xUML services.
 * A failure does not make the task fail: it is noted in the result, whose error is null if the dev stack is available.
 */
public class DevStartEnvironmentTask extends DevEnvironmentTask {
    public static final String TASK_ID = "dev.start.environment";

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.equals(TASK_ID);
    }

    public DevStartEnvironmentTask(SourceManager sourceManager, String id, ServiceRepositoryService serviceRepositoryService, Client client) {
        super(sourceManager, id, serviceRepositoryService, client);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        sourceSet.add(DevXumlPortsTask.TASK_ID);
        return sourceSet;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        Result result = new Result();
        try {
            String projectId = getProjectId();
            DevStackResponse[] devStacks = serviceRepositoryService.getDevStacksForProject(projectId);
            if (devStacks.length > 0) {
                result.id = devStacks[0].getId();
            } else {
                DevXumlPortsTask.Result ports = ((JsonDocumentSource) getSource(DevXumlPortsTask.TASK_ID))
                        .getJsonDocument(DevXumlPortsTask.Result.class);
                result.id = serviceRepositoryService.createDevStack(projectId,
                        new DevStackOptions().setXumlPorts(new ArrayList<>(ports.getPorts()))).getId();
            }
        } catch (Exception e) {
            Logging.logger.warning("Dev stack not available: " + e);
            result.error = e.toString();
        }
        writeResult(result);
    }

    /**
     * The dev stack of the project, or the reason why it is not available.
     */
    @XmlRootElement
    public static class Result implements JsonDocument {
        @XmlAttribute
        private String id;

        @XmlAttribute
        private String error;

        /**
         * @return the id of the dev stack.
         */
        public String getId() {
            return id;
        }

        /**
         * @return the reason why the dev stack is not available, or null.
         */
        public String getError() {
            return error;
        }
    }
}
