/*
 * Import source for EDMX documents that reuses the IDL import source but builds an EDMXDataModel,
 * names its development file with the ".edmx" extension and marks its import model for creation
 * when it is constructed.
 */
package ch.e2e.builder.compiler.document.importer.edmx;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;

import org.w3c.dom.Element;

public class EDMXImportSource extends IDLImportSource {

    EDMXImportSource(String name, Element idl, File importFolder, Helpers helpers) {
        super(name, idl, importFolder, helpers);
        getImportModel().setCreate(true);
    }

    @Override
    protected DataModel createDataModel() {
        return new EDMXDataModel(getName(), getImportFolder(), getHelpers());
    }


    @Override
    public String getDevelopmentFilename() {
        return getName() + ".edmx";
    }
}
