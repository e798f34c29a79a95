package ch.e2e.builder.compiler.document.importer.edmx;

import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;

public class EDMXDataModel extends DataModel {

    /**
     * The prefix used to create the model ID.
     */
    private static final String ID_PREFIX = "EDMX_IMPORT_";

    /**
     * Constructs an instance of EDMXDataModel and sets the module of the model,
     * stored as an import file in the imports folder.
     *
     * @param name The model name.
     * @param importsFolder the folder where all import related files are stored.
     * @param helpers The Helpers object.
     */
    public EDMXDataModel(String name, File importsFolder, Helpers helpers) {
        super(name, ID_PREFIX, helpers);
        Module module = helpers.getModuleFactory().getModule(new File(importsFolder, name + ".import.xml"), getModelId());
        setModule(module);
    }

}
