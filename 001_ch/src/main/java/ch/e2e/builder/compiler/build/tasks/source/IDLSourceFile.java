/*
 * Project file source for IDL documents. Its import model is built in the constructor and stays
 * with the source for its lifetime. The public constructor parses an ".idl.xml" file into an
 * IDLImportSource that uses the work folder's UML imports directory. The package-private
 * constructor takes a model that a subclass has already built. Both constructors mark the model
 * for creation.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class IDLSourceFile extends ProjectFileSource implements IDLSource {

    public static Boolean select(String id){
        return id.endsWith(".idl.xml");
    }

    private IDLImportSource idlImportSource;

    public IDLSourceFile(File file, SourceManager sourceManager) throws IOException, SAXException, ParserConfigurationException {
        super(file);

        // Parsing happens during construction, so a malformed file makes the constructor throw
        // instead of failing later in a task.
        this.idlImportSource = new IDLImportSource(
            file.getName(),
            DomUtilities.parse(file, false, false).getDocumentElement(),
            UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder()),
            new Helpers()
        );

        // Both constructors set this flag, so every IDL source's import model is marked for
        // creation.
        idlImportSource.getImportModel().setCreate(true);
    }

    /**
     * Used by subclasses that build their import model from another format or type.
     */
    IDLSourceFile(File file, IDLImportSource idlImportSource){
        super(file);

        this.idlImportSource = idlImportSource;

        idlImportSource.getImportModel().setCreate(true);
    }

    @Override
    public IDLImportSource getIDLImportSource() {
        return this.idlImportSource;
    }
}
