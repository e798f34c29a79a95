/*
 * Selects and configures the step that turns the project-wide security transformation model, after
 * id resolution, into the uml security file; its source is keyed by the project name, not by a
 * process.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

public class BPMNSecurityXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {
    public static Boolean select(String id) {
        // The suffix has no leading dot, so any uml/ id ending in security.xml is accepted,
        // including ones that do not end in .security.xml.
        return id.startsWith("uml/") && id.endsWith("security.xml");
    }

    public BPMNSecurityXmiTransformationModel2XmiTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".security.xml";
    }
    @Override
    protected String getSourceId() {
        String projectName = ((JsonDocumentSource)this.getSourceManager().getSource("project.xml")).getJsonDocument(XumlProject.class).getName();
        return Files.model__PROJECTNAME_security_xmiTransformationModel_rId_xml(projectName);
    }
}
