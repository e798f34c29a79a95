/*
 * Deploys the modules of a configuration, using the first of its deployments for the login target,
 * flags and error handler. Construction fails with NoSuchElementException if the configuration has
 * no deployments.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.build.BuildProperties;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.net.Login;

public class DeployLibrariesBuildAction extends DeployBuildAction {

    private CompilableObject configuration;

    public DeployLibrariesBuildAction(CompilableObject configuration,
            Login login) {
        super(configuration, configuration.getDeployments().iterator().next(),
                login);
        this.configuration = configuration;
    }

    /**
     * Returns the object given to the constructor, whatever the superclass holds after
     * setCompilableObject.
     */
    public CompilableObject getCompilableObject() {
        return this.configuration;
    }

    public String getAction() {
        return "buildaction.deploy.modules";
    }

    public String getRequestedPage() {
        return BuildProperties.getInstance().getString(
                "deploy.modules.application.name");
    }
}
