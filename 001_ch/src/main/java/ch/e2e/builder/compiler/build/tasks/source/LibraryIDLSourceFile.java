/*
 * IDL source for library IDL XML files. The parsed document becomes a Library, which is handed to
 * the parent as its import model.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LibraryIDLSourceFile extends IDLSourceFile {

    public static Boolean select(String id){
        // Matches any ".library.lrep.idl.xml", plus any ".idl.xml" under "libs/", for example
        // "libs/core.idl.xml".
        return
           id.endsWith(".library.lrep.idl.xml")
                || (id.startsWith("libs/") && id.endsWith(".idl.xml"))
        ;
    }

    public LibraryIDLSourceFile(File file, SourceManager sourceManager) throws IOException, SAXException, ParserConfigurationException {
        // Library is passed where an IDLImportSource is expected. A parse failure throws from this
        // constructor.
        super(
            file,
            new Library(
                DomUtilities.parse(file, false, false).getDocumentElement(),
                UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder()),
                new Helpers()
            )
        );
    }
}
