/*
 * Base for deploy actions that carry a login, startup and override flags, and the error handler of
 * one named deployment. The first constructor takes these from a deployment and from system
 * properties; the second takes them directly and leaves the deployment unset. Subclasses name the
 * page to request.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.error.DeployErrorHandler;
import ch.e2e.builder.compiler.net.Login;

import java.util.Arrays;

public abstract class DeployBuildAction extends CompilableObjectBuildAction {

    private Login login;

    private boolean startup;

    private boolean override;

    private DeployErrorHandler errorHandler;

    /**
     * Only the deployment's name is kept, so setCompilableObject can look the deployment up again
     * on a new object.
     */
    private String deployment;

    private boolean overrideSettings;

    public DeployBuildAction(CompilableObject configuration,
            Deployment deployment, Login login) {
        super(configuration, Arrays.asList(deployment));
        this.login = login;
        this.deployment = deployment.getName();
        this.errorHandler = deployment.getDeployErrorHandler();
        // Boolean.getBoolean is true only when the system property exists and equals "true",
        // ignoring case; otherwise the flag is false.
        override = Boolean
                .getBoolean("ch.e2e.builder.compiler.webapp.overwrite");
        startup = Boolean
                .getBoolean("ch.e2e.builder.compiler.webapp.startup");
    }

    /**
     * Only this constructor sets overrideSettings; the other one leaves it false.
     */
    public DeployBuildAction(Login login, boolean startup, boolean override, boolean overrideSettings,
            DeployErrorHandler errorHandler) {
        this.login = login;
        this.startup = startup;
        this.override = override;
        this.overrideSettings = overrideSettings;
        this.errorHandler = errorHandler;
    }

    public String getAction() {
        return "buildaction.deploy.configuration";
    }

    public abstract String getRequestedPage();

    public Login getLogin() {
        return login;
    }

    public DeployErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public boolean isOverride() {
        return override;
    }

    public boolean isStartup() {
        return startup;
    }

    public boolean isOverrideSettings() {
        return overrideSettings;
    }

    /**
     * After the superclass stores the object, the deployment with the stored name is fetched from
     * it. If it is absent, MissingDeploymentException carries the name; otherwise that
     * deployment's error handler replaces the current one.
     */
    public void setCompilableObject(CompilableObject compilableObject)
            throws Exception {
        super.setCompilableObject(compilableObject);
        Deployment deployment = compilableObject.getDeployment(this.deployment);
        if (deployment == null) {
            throw new MissingDeploymentException(this.deployment);
        }
        this.errorHandler = deployment.getDeployErrorHandler();
    }

}
