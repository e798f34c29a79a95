package ch.e2e.builder.base.io;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Creates ids that are unique within a map of original names to ids, e.g. names of files or folders, and keeps
 * the map in an id file: <code>&lt;UniqueIds version="1"&gt;&lt;Id original=".." id=".."/&gt;..</code>.
 *
 */
public final class UniqueIdService {

    private static final String VERSION = "1";

    private UniqueIdService() {
    }

    /** Load the ids of an id file
     *
     * @param idFile        The id file
     * @return              The map of original names to ids, empty if the file does not exist
     * @throws WrongIDFileVersionException  if the file is not an id file of the current version
     */
    public static HashMap<String, String> loadUniqueIds(File idFile) throws WrongIDFileVersionException {
        HashMap<String, String> ids = new HashMap<>();
        if (idFile.exists()) {
            Element root;
            try {
                root = DomUtilities.parse(idFile, false, false).getDocumentElement();
            } catch (Exception e) {
                throw new WrongIDFileVersionException(idFile + " is no id file: " + e.getMessage());
            }
            if (!VERSION.equals(root.getAttribute("version"))) {
                throw new WrongIDFileVersionException(idFile + " has version '" + root.getAttribute("version")
                        + "' instead of " + VERSION);
            }
            Iterator<Element> elements = DomUtilities.elementIterator(root.getChildNodes());
            while (elements.hasNext()) {
                Element id = elements.next();
                ids.put(id.getAttribute("original"), id.getAttribute("id"));
            }
        }
        return ids;
    }

    /** Create an id for an original name and record it in the map
     *
     * @return              The original name, or if another original already has it as id, the name with the
     *                      first free suffix <code>_1</code>, <code>_2</code>, ..
     */
    public static String createUniqueId(String original, Map<String, String> ids) {
        return createUniqueId(original, original, ids);
    }

    /** Create an id based on a prefix for an original name and record it in the map
     *
     * @return              The prefix, or if it is already an id, the prefix with the first free suffix
     *                      <code>_1</code>, <code>_2</code>, ..
     */
    public static String createUniqueId(String original, String prefix, Map<String, String> ids) {
        String id = prefix;
        for (int i = 1; ids.containsValue(id); i++) {
            id = prefix + "_" + i;
        }
        ids.put(original, id);
        return id;
    }

    /** Write the ids to an id file
     *
     * @throws IllegalStateException    if the file cannot be written
     */
    public static void saveIds(Map<String, String> ids, File idFile) {
        try {
            saveIds(ids, new FileOutputStream(idFile), null, true);
        } catch (IOException | TransformerException e) {
            throw new IllegalStateException("Cannot write " + idFile, e);
        }
    }

    /** Write the ids as id file
     *
     * @param extender      Adds information to each <code>Id</code> element, may be null
     * @param closeStream   <code>false</code> to leave the stream open, e.g. for a zip entry
     */
    public static void saveIds(Map<String, String> ids, OutputStream out, UniqueIdExtender extender,
            boolean closeStream) throws IOException, TransformerException {
        Document doc = DomUtilities.newDocument("UniqueIds");
        doc.getDocumentElement().setAttribute("version", VERSION);
        for (Map.Entry<String, String> entry : new TreeMap<>(ids).entrySet()) {
            Element id = doc.createElement("Id");
            id.setAttribute("original", entry.getKey());
            id.setAttribute("id", entry.getValue());
            if (extender != null) {
                extender.extendUniqueIdElement(id);
            }
            doc.getDocumentElement().appendChild(id);
        }
        DomUtilities.serialize(out, doc, true, closeStream);
    }
}
