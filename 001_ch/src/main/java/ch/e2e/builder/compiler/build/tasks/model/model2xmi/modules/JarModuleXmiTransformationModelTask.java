/*
 * Builds a jar's module transformation model with the model.xmi.dataModel.java.wrapper XSLT.
 * Besides the superclass's sources, it uses three per-jar inputs.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

public class JarModuleXmiTransformationModelTask extends XSLTTask {

    public static Boolean select(final String id) {
        // This requires the jars/ prefix, while ModuleXmiTransformationModelTask.select checks
        // only the suffix and so also accepts every id that passes here.
        return id.startsWith("jars/") && id.endsWith(".module.xmiTransformationModel.xml");
    }

    public JarModuleXmiTransformationModelTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".module.xmiTransformationModel.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.dataModel.java.wrapper";
    }

    @Override
    protected Set<String> getSourceSet() {
        // The three ids are added to the set the superclass returns, so that set must be mutable.
        // All three are derived from the same jar name.
        final Set<String> result = super.getSourceSet();
        result.add(Files.jars__JARNAME_jar_components_xml(getDestinationFileNameWithoutExtension()));
        result.add(Files.jars__JARNAME__jar_xmiTransformationModel_xml(getDestinationFileNameWithoutExtension()));
        result.add(Files.jars__JARNAME__annotations_xml(getDestinationFileNameWithoutExtension()));
        return result;
    }
}
