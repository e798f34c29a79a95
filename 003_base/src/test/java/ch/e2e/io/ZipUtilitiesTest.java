/*
 * Checks reading XML documents out of zip archives and extracting archive entries. One test writes
 * a document with DomUtilities.serializeToZip and reads it back, once without and once with an
 * entry name. Another shows that a plain XML file is rejected rather than parsed. The last builds
 * an archive by hand and extracts either all of it or a single folder.
 */
package ch.e2e.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

import ch.e2e.dom.DomUtilities;

class ZipUtilitiesTest {

    @Test
    void zippedDocumentIsReadBack(@TempDir File folder) throws Exception {
        File zip = new File(folder, "model.xml.zip");
        // The read-back by entry name below expects the archive to contain an entry named
        // model.xml, which is the archive name without .zip.
        DomUtilities.serializeToZip(zip, DomUtilities.newDocument("Model"), true, getClass().getClassLoader());

        Document document = ZipUtilities.getZippedDocumentFromFile(zip);

        assertEquals("Model", document.getDocumentElement().getNodeName());
        assertEquals("Model", ZipUtilities.getZippedDocumentFromFile(zip, "model.xml").getDocumentElement().getNodeName());
        // Asking for an entry that is absent gives null, not an exception.
        assertNull(ZipUtilities.getZippedDocumentFromFile(zip, "asynchronous.trace"));
    }

    @Test
    void plainXmlFileIsNoZip(@TempDir File folder) throws Exception {
        File xml = new File(folder, "model.xml");
        Files.writeString(xml.toPath(), "<Model/>");

        // A file that is not a zip archive fails with ZipException instead of being read as plain
        // XML.
        assertThrows(ZipException.class, () -> ZipUtilities.getZippedDocumentFromFile(xml));
    }

    @Test
    void extractsAllEntriesOrOneFolder(@TempDir File folder) throws Exception {
        File archive = new File(folder, "repository.rep");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            for (String name : new String[] { "deploy.xml", "tabfiles/Base/a.tab", "tabfiles/Base/b.tab" }) {
                out.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so a file's content shows which entry it
                // came from.
                out.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }

        File all = new File(folder, "all");
        ZipUtilities.extract(archive, all);
        File some = new File(folder, "some");
        try (ZipFile zip = new ZipFile(archive)) {
            // Only entries under tabfiles/Base are extracted, and they keep their full entry path
            // below the target, as the check on some/tabfiles/Base/a.tab shows.
            ZipUtilities.extract(zip, "tabfiles/Base", true, some);
        }

        assertEquals("tabfiles/Base/b.tab", Files.readString(new File(all, "tabfiles/Base/b.tab").toPath()));
        assertTrue(new File(all, "deploy.xml").isFile());
        assertTrue(new File(some, "tabfiles/Base/a.tab").isFile());
        // The single item in some is the tabfiles folder; deploy.xml was not extracted there.
        assertEquals(1, some.list().length);
    }

}
