/*
 * Base for tasks whose result is a list of files rather than generated content. executeTask does
 * nothing, the destination carries ".file.list", and the declared outputs are exactly the source
 * set that subclasses build. project.xml is added to the before-sources so getProjectName can read
 * the project name. getAngularProjectName maps that name through AngularHelper to the main Angular
 * project name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.project;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.MultipleOutputsCacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.Set;

public abstract class AbstractAngularSourcesTask extends MultipleOutputsCacheAbleTask {
    public AbstractAngularSourcesTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    protected String getAngularProjectName() {
        return AngularHelper.getMainProjectName(getProjectName());
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".file.list";
    }


    @Override
    protected Set<String> getDestinationFiles() {
        // Every source is also reported as an output, so the same ids serve both roles.
        return getSourceSet();
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        final var sources = super.getBeforeSourceSet();
        sources.add("project.xml");
        return sources;
    }

    String getProjectName() {
        final var projectDocument = ((JsonDocumentSource) getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class);
        return projectDocument.getName();
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
    }


}
