/*
 * Matches the jar-module UML ids and sets, as the one source of each, the resolved-ids XMI
 * transformation model of the jar with the same name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class JarModuleXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {

    /**
     * Both tests must pass, so uml/core.jar.module.xml is accepted and uml/core.module.xml is not.
     */
    public static Boolean select(final String id) {
        return id.startsWith("uml/") && id.endsWith(".jar.module.xml");
    }

    public JarModuleXmiTransformationModel2XmiTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".jar.module.xml";
    }

    @Override
    protected String getSourceId() {
        return Files.jars__JARNAME_module_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }
}
