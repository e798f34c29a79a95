package ch.e2e.builder.compiler.document.importer.flatfile;

import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;

import java.io.File;

public class FlatFileDefinitionDataModel extends DataModel{

    /**
     * The prefix used to create the model ID.
     */
    private static final String ID_PREFIX = "FLATFILE_IMPORT_";

    private BridgePackage importRoot;
    
    /**
     * Constructs an instance of FlatFileDefinitionDataModel. It creates the import root
     * package with the Repository stereotype and sets the module of the model, stored
     * as an import file in the imports folder.
     *
     * @param name The model name.
     * @param importsFolder the folder where all import related files are stored.
     * @param helpers The Helpers object.
     */
    public FlatFileDefinitionDataModel(String name, File importsFolder, Helpers helpers) {
        super(name, ID_PREFIX, helpers);
        importRoot  = helpers.getPackagesFactory().createPackages(name, 
                getModel().getOrigin(), 
                getHelpers().getStereotypeFactory().getStereotype("Repository"));
        Module module = helpers.getModuleFactory().getModule(new File(importsFolder, name + ".import.xml"), getModelId());
        setModule(module);
    }

    public BridgePackage getImportRoot() {
        return importRoot;
    }
}
