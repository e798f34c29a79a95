/*
 * Build action for a single library and the deployments to produce with it. The shorter
 * constructors default to clearing document errors and to the library's own deployments.
 * getLibrary casts the stored compilable object back to Library.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.Library;

import java.util.Collection;

/**
 * The library build action
 */
public class LibraryBuildAction extends BuildAction {

    private boolean resetDocumentErrorHandler;

    private Collection<Deployment> deployments;

    public LibraryBuildAction(Library library) {
        this(library, true);
    }

    public LibraryBuildAction(Library library, boolean clearDocumentErrors) {
        this(library, library.getDeployments(), clearDocumentErrors);
    }

    public LibraryBuildAction(Library library,
            Collection<Deployment> deployments, boolean clearDocumentErrors) {
        super(library);
        this.deployments = deployments;
        this.resetDocumentErrorHandler = clearDocumentErrors;
    }

    /**
     * Reports the clearDocumentErrors flag, which the one-argument constructor sets to true.
     */
    public boolean resetDocumentErrorhandler() {
        return resetDocumentErrorHandler;
    }

    public Library getLibrary() {
        return (Library) getCompilableObject();
    }

    public String getAction() {
        return "buildaction.build";
    }

    public Collection<Deployment> getDeployments() {
        return deployments;
    }

    @Override
    public String getName() {
        return "Compiling "
                + getCompilableObject().getUmlDocument().getName() + '/'
                + getCompilableObject().getName();
    }
}
