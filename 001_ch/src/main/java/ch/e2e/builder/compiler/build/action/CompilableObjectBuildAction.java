/*
 * Build action for one compilable object and the deployments it should produce. The two-argument
 * constructor clears document errors by default. redefineDeployments swaps in a new set of
 * deployments while keeping the target files of the current ones.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;

import java.util.ArrayList;
import java.util.Collection;

public class CompilableObjectBuildAction extends BuildAction {

    /**
     * Set from the constructor's clearDocumentErrors flag; stays false when the no-argument
     * constructor is used.
     */
    private boolean resetDocumentErrorHandler;

    private Collection<Deployment> deployments;

    public CompilableObjectBuildAction() {
    }

    public CompilableObjectBuildAction(CompilableObject compilableObject,
            Collection<Deployment> deployments) {
        this(compilableObject, deployments, true);
    }

    public CompilableObjectBuildAction(CompilableObject compilableObject,
            Collection<Deployment> deployments, boolean clearDocumentErrors) {
        super(compilableObject);
        this.resetDocumentErrorHandler = clearDocumentErrors;
        this.deployments = deployments;
    }

    public boolean resetDocumentErrorhandler() {
        return resetDocumentErrorHandler;
    }

    public String getAction() {
        return "buildaction.build";
    }

    public Collection<Deployment> getDeployments() {
        return deployments;
    }

    /**
     * Keeps only incoming deployments whose name matches a current one, and copies that current
     * deployment's target file onto the incoming object; unmatched names are dropped. Example:
     * current {a, b} and incoming {b, c} give {b}, carrying the old b's target file.
     */
    public void redefineDeployments(Collection<Deployment> deployments) {
        ArrayList<Deployment> newDeployments = new ArrayList<Deployment>();
        for (Deployment newDeployment : deployments) {
            for (Deployment deployment : this.deployments) {
                if (deployment.getName().equals(newDeployment.getName())) {
                    newDeployment.setTargetFile(deployment.getTargetFile());
                    newDeployments.add(newDeployment);
                    break;
                }
            }
        }
        this.deployments = newDeployments;
    }
    
    @Override
    public String getName() {
        return "Compiling "
                + getCompilableObject().getUmlDocument().getName() + '/'
                + getCompilableObject().getName();
    }
}
