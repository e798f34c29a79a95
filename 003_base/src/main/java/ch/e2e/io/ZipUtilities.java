package ch.e2e.io;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import ch.e2e.dom.DomUtilities;

/** Static helpers to extract zip archives and to parse zipped XML documents.
 * The parser flags are those of {@link DomUtilities#parse(InputStream, boolean, boolean, boolean)}.
 *
 */
public final class ZipUtilities {

    private ZipUtilities() {
    }

    /** Extract all entries of an archive below the target directory
     *
     */
    public static void extract(File archive, File targetDirectory) throws IOException {
        try (ZipFile zip = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entries are written in archive order; every target is checked by resolve first.
                write(zip, entry, resolve(targetDirectory, entry.getName()));
            }
        }
    }

    /** Extract an entry, or all entries of a folder, of an archive
     *
     * @param entryPath         the path of the entry or folder in the archive
     * @param keepPath          <code>true</code> to write the entries at their path below the target directory,
     *                          <code>false</code> to write them by their file name directly into it
     */
    public static void extract(ZipFile zip, String entryPath, boolean keepPath, File targetDirectory)
            throws IOException {
        // Appending "/" makes "doc" match "doc/a.xml" but not "docs/a.xml".
        String folder = entryPath.endsWith("/") ? entryPath : entryPath + "/";
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            // An exact match selects a single entry; the prefix match selects the folder entry and
            // everything below it.
            if (name.equals(entryPath) || name.startsWith(folder)) {
                // Only the last segment is kept. Searching from length - 2 skips a trailing slash:
                // "a/b/" gives "b/", "a/b/c.xml" gives "c.xml", "x" stays "x".
                String path = keepPath ? name : name.substring(name.lastIndexOf('/', name.length() - 2) + 1);
                write(zip, entry, resolve(targetDirectory, path));
            }
        }
    }

    private static File resolve(File targetDirectory, String path) throws IOException {
        File target = new File(targetDirectory, path);
        // Canonical paths resolve ".." and links, so an entry like "../x" lands outside the
        // directory and is refused.
        String dir = targetDirectory.getCanonicalPath();
        // The separator in the prefix keeps "/tmp/out" from accepting "/tmp/outside/x".
        String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
        String canonical = target.getCanonicalPath();
        if (!canonical.equals(dir) && !canonical.startsWith(prefix)) {
            throw new IOException("Entry " + path + " is outside of " + targetDirectory);
        }
        return target;
    }

    private static void write(ZipFile zip, ZipEntry entry, File target) throws IOException {
        if (entry.isDirectory()) {
            // Directory entries only create folders.
            target.mkdirs();
        } else {
            // Parents are created because a file entry may come before its folder entry, or have
            // none.
            target.getParentFile().mkdirs();
            FileUtilities.copy(zip.getInputStream(entry), new FileOutputStream(target));
        }
    }

    /** Parse the first entry of a zip file
     *
     * @throws ZipException     if the file is no zip file
     */
    public static Document getZippedDocumentFromFile(File zip)
            throws IOException, ParserConfigurationException, SAXException {
        // Defaults: not validating, whitespace kept, namespace aware.
        return getZippedDocumentFromFile(zip, false, false, true);
    }

    public static Document getZippedDocumentFromFile(File zip, boolean validating, boolean ignoreWhitespace,
            boolean namespaceAware) throws IOException, ParserConfigurationException, SAXException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // A null entry name parses the first entry.
            return parse(zipFile, null, validating, ignoreWhitespace, namespaceAware);
        }
    }

    /** Parse an entry of a zip file (namespace aware)
     *
     * @return the document, <code>null</code> if the zip file has no such entry (CreateAsynchronousTraceTask
     *         reads the optional asynchronous.trace of a library repository so)
     */
    public static Document getZippedDocumentFromFile(File zip, String entryName)
            throws IOException, ParserConfigurationException, SAXException {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // A missing entry gives null here instead of the FileNotFoundException that parse
            // would throw.
            return zipFile.getEntry(entryName) == null ? null : parse(zipFile, entryName, false, false, true);
        }
    }

    public static Document getZippedDocumentFromFile(ZipFile zip)
            throws IOException, ParserConfigurationException, SAXException {
        // The caller keeps ownership; the zip file is left open.
        return parse(zip, null, false, false, true);
    }

    public static Document getZippedDocumentFromFile(ZipFile zip, String entryName, boolean validating,
            boolean ignoreWhitespace) throws IOException, ParserConfigurationException, SAXException {
        return parse(zip, entryName, validating, ignoreWhitespace, true);
    }

    /** Parse an entry of a zip file (namespace aware)
     *
     * @param entryName         the entry to parse, <code>null</code> for the first entry
     * @param close             whether to close the zip file afterwards
     * @throws FileNotFoundException if there is no such entry
     */
    public static Document getZippedDocumentFromFile(ZipFile zip, String entryName, boolean validating,
            boolean ignoreWhitespace, boolean close) throws IOException, ParserConfigurationException, SAXException {
        try {
            return parse(zip, entryName, validating, ignoreWhitespace, true);
        } finally {
            // Runs in finally, so the zip file is closed even when parsing fails.
            if (close) {
                zip.close();
            }
        }
    }

    private static Document parse(ZipFile zip, String entryName, boolean validating, boolean ignoreWhitespace,
            boolean namespaceAware) throws IOException, ParserConfigurationException, SAXException {
        // Without a name, the first entry in archive order is parsed.
        ZipEntry entry = entryName != null ? zip.getEntry(entryName)
                : zip.stream().findFirst().orElse(null);
        if (entry == null) {
            throw new FileNotFoundException((entryName != null ? entryName : "Entry") + " not found in " + zip.getName());
        }
        try (InputStream in = zip.getInputStream(entry)) {
            return DomUtilities.parse(in, validating, ignoreWhitespace, namespaceAware);
        }
    }

}
