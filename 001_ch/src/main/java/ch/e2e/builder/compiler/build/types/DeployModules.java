/*
 * Deployment with one upload, a modules upload of the action's compilable object, added after the
 * base constructor has filled the headers and parameters.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.action.DeployLibrariesBuildAction;

public class DeployModules extends Deploy {

    public DeployModules(DeployLibrariesBuildAction action) {
        super(action);
        getUploads().add(new ModulesUpload(action.getCompilableObject()));
    }
}
