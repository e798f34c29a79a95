/*
 * Holds a library's name, file name, path and UML location, and reads its interface document from
 * the repository archive. The archive is the file named after the library with ".lrep" inside
 * libsFolder. The archive entry "library.interface" is preferred and "module.interface" is read
 * when it is absent.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.io.ZipUtilities;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LibraryService
{
    private String path;
    private String name;
    private String filename;
    private String umlLocation;
    File libsFolder;

    public LibraryService(String name, String filename, String path, String umlLocation, File libsFolder)
    {
        this.umlLocation = umlLocation;
        this.filename = filename;
        this.name = name;
        this.libsFolder = libsFolder;
        this.path = path;
        // A null or empty path falls back to the absolute path of libsFolder, which must then be
        // non-null.
        if (path == null || path.length() == 0) this.path = libsFolder.getAbsolutePath();
    }

    public File getRepository()
    {
        // For example, the name "core" resolves to core.lrep inside libsFolder.
        return new File(libsFolder, name + ".lrep");
    }

    public Document getLibraryInterface() throws IOException, ParserConfigurationException, SAXException
    {
        // Each call opens the archive anew; a missing or unreadable file raises IOException.
        ZipFile repository = new ZipFile(getRepository());
        Document result;
        if (repository.getEntry("library.interface") != null)
            result = ZipUtilities.getZippedDocumentFromFile(repository, "library.interface", false, false);
        else
            result = ZipUtilities.getZippedDocumentFromFile(repository, "module.interface", false, false);
        return result;
    }

    public String getName()
    {
        return name;
    }

    public String getUmlLocation()
    {
        return umlLocation;
    }
}
