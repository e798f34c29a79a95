/*
 * Zipped UML model whose renames keep a ".zip" suffix, whose tree type is the zipped-file code,
 * and whose name drops the archive extension while the full file name is kept as extra text.
 */
package ch.e2e.builder.compiler.document;

import java.io.File;

/**
 * Uml document that is packed in a zip file.
 */
public class UmlZipDocument extends UmlDocument {
    public UmlZipDocument(File umlFile, String uniqueId, UmlDocumentFactory umlDocumentFactory) {
        super(umlFile, uniqueId, umlDocumentFactory);
    }


    public void renameTo(String name) {
        if (!name.endsWith(".zip"))
            name = name + ".zip";
        rename(name);
    }

    public int getTreeType() {
        // tree type code of a zipped uml file
        return getTreeType(DocumentTypes.UML_FILE_ZIP);
    }

    protected void setName() {
        File umlFile = getOriginalFile();
        String name = umlFile.getName().toLowerCase();
        // The suffix test ignores case, but the cut keeps the original casing, e.g.
        // "Model.XML.ZIP" gives "Model.XML" and "Shop.mdzip" gives "Shop".
        if (name.endsWith(".zip"))
            name = umlFile.getName().substring(0, name.length()-4);
        else if (name.endsWith(".mdzip")) {
            name = umlFile.getName().substring(0, name.length()-6);
        }
        setName(name, "("+umlFile.getName()+")");
    }
}
