/*
 * Supplies the deploymentId query parameter for Angular dev requests, taken from the
 * DeploymentInfo document of the deployment.xml source.
 */
package com.elrorio.pas.compiler.dev.module.tasks.angular;

import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.DeploymentInfo;

import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.client.Client;

public abstract class DevAngularDeployInfoTask extends DevAngularTask {
    public static final String DEPLOYMENT_ID_PARAM_NAME = "deploymentId";

    public DevAngularDeployInfoTask(SourceManager source, String taskId, Client client) {
        super(source, taskId, client);
    }

    @Override
    protected Map<String, Object[]> getQueryParams() {
        DeploymentInfo deploymentInfo = ((JsonDocumentSource) sourceManager.getSource("deployment.xml"))
                .getJsonDocument(DeploymentInfo.class);

        // Without a deployment document the inherited parameters are used unchanged. Otherwise the
        // returned map holds only deploymentId, as a one-element array, and leaves out the
        // parent's parameters.
        if(deploymentInfo == null) {
            return super.getQueryParams();
        }

        return new HashMap<String, Object[]>() {{
            put(DEPLOYMENT_ID_PARAM_NAME, new Object[] {deploymentInfo.getDeploymentId()});
        }};
    }
}
