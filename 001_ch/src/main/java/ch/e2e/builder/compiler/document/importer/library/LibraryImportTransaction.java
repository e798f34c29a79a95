/*
 * Import transaction that reads its IDL sources from the importer data stored under the
 * "libraries" key and runs no alias version check.
 */
package ch.e2e.builder.compiler.document.importer.library;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.importer.IDLImportTransaction;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.uml.DeploymentElement;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class LibraryImportTransaction extends IDLImportTransaction {
    public static final String LIBRARIES = "libraries";
    private File importsFolder;

    public LibraryImportTransaction(File importsFolder, Helpers helpers) {
        super(helpers);
        this.importsFolder = importsFolder;
    }

    @Override
    protected ArrayList<IDLImportSource> getIDLSources(ImporterData importerData) {
        // Raw cast: the stored source must be an ArrayList of IDLImportSource, or a
        // ClassCastException follows here or on element access.
        return ((ArrayList) importerData.getSource(LIBRARIES));
    }

    /**
     * Empty body, so aliases pass with no version check.
     */
    protected void checkAliasesVersion(Collection<DeploymentElement> aliases) {

    }

}
