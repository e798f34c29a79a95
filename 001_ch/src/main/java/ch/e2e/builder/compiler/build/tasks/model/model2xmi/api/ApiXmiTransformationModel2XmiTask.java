package ch.e2e.builder.compiler.build.tasks.model.model2xmi.api;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class ApiXmiTransformationModel2XmiTask extends XmiTransformationModel2XmiTask {

    public static Boolean select(String s) {
        return s.startsWith("uml/") && s.endsWith(".api.xml");
    }

    public ApiXmiTransformationModel2XmiTask(SourceManager sourceManager, String destinationId) {
        super(sourceManager, destinationId);
    }


    /**
     * With this extension the name passed on by getSourceId is the bare API name, e.g. orders for
     * uml/orders.api.xml.
     */
    @Override
    protected String getDestinationFileExtension() {
        return ".api.xml";
    }

    @Override
    protected String getSourceId() {
        return Files.api__APINAME_api_xmiTransformationModel_rId_xml(getDestinationFileNameWithoutExtension());
    }

}
