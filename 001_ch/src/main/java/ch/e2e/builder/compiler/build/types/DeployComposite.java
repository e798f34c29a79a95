/*
 * Deployment with one upload, a configuration upload of the action's repository, added after the
 * base constructor has filled the headers and parameters.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.action.DeployDeploymentBuildAction;

public class DeployComposite extends Deploy {

    public DeployComposite(DeployDeploymentBuildAction action) {
        super(action);
        getUploads().add(new ConfigurationUpload(action.getRepository()));
    }
}
