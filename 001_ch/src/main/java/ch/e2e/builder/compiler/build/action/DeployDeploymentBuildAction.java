/*
 * Deploy action for one deployment archive file in the repository. The file path is either derived
 * from a deployment and its document, or given directly, in which case its name without extension
 * becomes the build source. The display name and the requested page come from that file and from
 * the build properties.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.build.BuildProperties;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.DeployErrorHandler;
import ch.e2e.builder.compiler.net.Login;

import java.io.File;

public class DeployDeploymentBuildAction extends DeployBuildAction {

    private File repository;

    public DeployDeploymentBuildAction(Deployment deployment, Login login) {
        super(deployment.getCompilableObject(), deployment, login);
        // The path is the base repository property, then the document name, then the deployment
        // name plus the repository extension. For example, "/repo", "shop", "prod" and ".zip" give
        // /repo/shop/prod.zip. new File throws NullPointerException if the property is unset.
        File compiledFolder = new File(System
                .getProperty("ch.e2e.builder.base.repository"));
        UmlDocument compiledDocument = deployment.getCompilableObject()
                .getUmlDocument();
        compiledFolder = new File(compiledFolder, compiledDocument
                .getDocumentName());
        String repositoryName = deployment.getName()
                + deployment.getCompilableObject().getRepositoryFileExtension();
        this.repository = new File(compiledFolder, repositoryName);
    }

    /**
     * Constructor for deploying an archive from the repository.
     */
    public DeployDeploymentBuildAction(File repository, Login login,
            boolean startup, boolean override, boolean overrideSettings, DeployErrorHandler errorHandler) {
        super(login, startup, override, overrideSettings, errorHandler);
        this.repository = repository;
        setBuildSource(simpleName(repository));
    }

    public String getAction() {
        return "buildaction.deploy.configuration";
    }

    public File getRepository() {
        return repository;
    }

    public String getRequestedPage() {
        return BuildProperties.getInstance().getString(
                "deploy.configuration.application.name");
    }

    public String getName() {
        return "Deploying " + simpleName(repository) + " to "
                + getLogin().getUrl();
    }

    /**
     * Cuts the name at its last dot, so "prod.v2.zip" gives "prod.v2". A name with no dot gives an
     * empty string, because last stays 0.
     */
    private String simpleName(File file) {
        String name = file.getName();
        int last = 0;
        for (int i = 0; i < name.length(); i++) {
            char character = name.charAt(i);
            if (character == '.') {
                last = i;
            }
        }
        return name.substring(0, last);
    }
}
