/*
 * XSLT build task that turns one module's resolved-id transformation model into a UML XML file
 * under uml/, using the transformer registered under a fixed id and exactly one input source.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class XmiTransformationModel2XmiTask extends XSLTTask {

    /**
     * Routes destination ids such as uml/orders.xml to this task; the API subclass narrows this to
     * the .api.xml suffix.
     */
    public static Boolean select(String s) {
        return s.startsWith("uml/") && s.endsWith(".xml");
    }

    public XmiTransformationModel2XmiTask(SourceManager sourceManager, String destinationId) {
        super(sourceManager, destinationId);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xml";
    }

    @Override
    protected boolean isSingleSource() {
        return true;
    }

    protected String getSourceId() {
       // The only input id is derived from the destination name through Files, so each uml file
       // reads the model file built for the same name.
       return Files.model__NAME_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }

    @Override
    protected String getTransformerId() {
        return "java2xmiMD180";
    }

    /**
     * The set holds just that one id, consistent with isSingleSource returning true.
     */
    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = new HashSet<>();
        sourceSet.add(getSourceId());
        return sourceSet;
    }
}
