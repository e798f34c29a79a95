/*
 * Build action that stops a set of deployments of one compilable object and names them in its
 * display text.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;

import java.util.Collection;

public class StopDeploymentsBuildAction extends BuildAction {

    private Collection<Deployment> deployments;

    public StopDeploymentsBuildAction(CompilableObject compilableObject,
            Collection<Deployment> deployments) {
        super(compilableObject);
        this.deployments = deployments;
    }

    public String getAction() {
        return "buildaction.stop.deployments";
    }

    public Collection<Deployment> getDeployments() {
        return deployments;
    }

    /**
     * Lists each deployment name followed by ", " and cuts the last two characters, so deployments
     * a and b give "Stopping a, b". With null deployments, the two spaces after "services" are cut
     * instead, giving "Stopping services".
     */
    @Override
    public String getName() {
        StringBuilder message = new StringBuilder("Stopping ");
        if (deployments == null) {
            message.append("services  ");
        } else {
            for (Deployment deployment : deployments) {
                message.append(deployment.getName()).append(", ");
            }            
        }
        return message.substring(0, message.length() - 2);
    }
}
