/*
 * Builds the transformation model for one API, matched by the .api.xmiTransformationModel.xml
 * suffix, reusing the data-model task base and only pointing it at the API's own data model.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.api;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.AbstractDataModelXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class ApiXmiTransformationModelTask extends AbstractDataModelXmiTransformationModelTask {

    public static Boolean select(String s) {
        return s.endsWith(".api.xmiTransformationModel.xml");
    }

    public ApiXmiTransformationModelTask(SourceManager sourceManager, String destinationId) {
        super(sourceManager, destinationId);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".api.xmiTransformationModel.xml";
    }


    /**
     * For destination orders.api.xmiTransformationModel.xml, the name given to Files is orders.
     */
    @Override
    protected String getDataModelPath() {
        return Files.api__APINAME__dataModel(getDestinationFileNameWithoutExtension());
    }
}
