/*
 * IDL source for "*.library.idl.json" files. The import model is built from the JSON content by
 * JsonIdlImportSource and is named after the library.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.model.libraries.JsonIdlImportSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;

public class JsonIdlSourceFile extends IDLSourceFile {
    public static Boolean select(String id) {
        return
            id.endsWith(".library.idl.json")
        ;
    }

    private static String getLibName(File file) {
        String fileName = file.getName();
        // Strips the fixed suffix: "core.library.idl.json" gives "core". This relies on select
        // having matched that suffix.
        return fileName.substring(0, fileName.length() - (".library.idl.json").length());
    }

    public JsonIdlSourceFile(File file, SourceManager sourceManager) {
        // Goes through the package-private constructor, so the prebuilt model is also marked for
        // creation there.
        super(
            file,
            new JsonIdlImportSource(
                getLibName(file),
                JsonIdlImportSource.getIdl(
                    file
                ),
                UmlHelper.getWorkUmlImportsFolder(sourceManager.getWorkFolder()),
                new Helpers()
            )
        );
    }

}
