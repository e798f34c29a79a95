/*
 * Writes the adapter templates tabfile in one of two ways: through the base serialization for
 * libraries, or as a zip archive otherwise. In the zip case, each Template child of the root is
 * copied into its own XML document and stored as an entry named by a unique id. A final entry
 * records those ids together with each template's name, package and type. The private extender
 * holds that per-id information between the loop that builds the entries and the id-saving call,
 * so every template entry must be written before the id list.
 */
package ch.e2e.builder.compiler.build.types.addons;

import ch.e2e.builder.base.io.UniqueIdExtender;
import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.compiler.build.types.XmlTabfile;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdapterTemplatesTabfile extends XmlTabfile
{

  public AdapterTemplatesTabfile(String rootElementName, String name, String filename)
  {
    super(rootElementName, name, filename);
  }

  /**
   * For libraries the base tabfile serialization is used. Otherwise a zip stream is built that holds
   * every template as its own entry plus the list of template ids.
   */
  @Override
  public void serialize(OutputStream outputStream, boolean indent, boolean library) throws Exception {
    if (library)
      super.serialize(outputStream, indent, library);
    else {
      // Shared across the loop so createUniqueId can see the ids already handed out; the same map
      // is later written out as the id list.
      Map<String, String> uniqueIds = new HashMap<>();
      // The zip is built in a temp file and copied to the output only once it is complete; the
      // finally block removes the file whether the copy succeeds or fails.
      File tempFile = File.createTempFile("adapter.templates", ".zip");
      tempFile.deleteOnExit();
      try {
        ZipOutputStream templatesOut = new ZipOutputStream(new FileOutputStream(tempFile));
        NodeList templates = (NodeList)DomUtilities.evaluate(getTabfileDocument().getDocumentElement(), "Template", XPathConstants.NODESET);
        IDElementExtender extender = new IDElementExtender();
        int length = templates.getLength();
        for (int i = 0; i < length; i++) {
          Element item = (Element)templates.item(i);
          String id = item.getAttribute("id");
          // The entry name comes from this unique id rather than from the raw id attribute, and
          // the extender is keyed by it too, so both must use fileID.
          String fileID = UniqueIdService.createUniqueId(id, uniqueIds);
          AdapterElement adapter =
            new AdapterElement(item.getAttribute("name"), item.getAttribute("package"), getAdapterType(item));
          extender.idElements.put(fileID, adapter);
          ZipEntry entry = new ZipEntry(fileID);
          Document template = DomUtilities.newDocument();
          // A deep clone is adopted into a fresh document so the template can be serialized on its
          // own without moving the node out of the tabfile document.
          Node newItem = item.cloneNode(true);
          template.adoptNode(newItem);
          template.appendChild(newItem);
          templatesOut.putNextEntry(entry);
          DomUtilities.serialize(templatesOut, template, indent, false);
          templatesOut.closeEntry();
        }
        // Written after all templates, when uniqueIds and the extender already hold every entry.
        templatesOut.putNextEntry(new ZipEntry("adapter.template.ids"));
        UniqueIdService.saveIds(uniqueIds, templatesOut, extender, false);
        templatesOut.closeEntry();
        // Closing finishes the archive before the temp file is read back.
        templatesOut.close();
        FileUtilities.copy(new FileInputStream(tempFile), outputStream, false);
      }
      finally {
        tempFile.delete();
      }
    }
  }

  /**
   * Uses the tag name of the first element child and skips text and comment nodes. For
   * <Template><abc/><def/></Template> it returns "abc"; with no element child it returns
   * "undefined".
   */
  private String getAdapterType(Element item) {
    Element firstElement = null;
    NodeList children = item.getChildNodes();
    int length = children.getLength();
    for (int i = 0; firstElement == null && i < length; i++) {
      if (children.item(i) instanceof Element)
        firstElement = (Element)children.item(i);
    }
    return firstElement == null ? "undefined" : firstElement.getNodeName();
  }

  public String getExtension(boolean library) {
    return library ? super.getExtension(library) : ".zip";
  }

  public String getFullName(boolean library) {
    // Outside libraries the name is fixed to "adapter.templates.zip", built from the ".zip"
    // extension above.
    return library ? super.getFullName(library) : "adapter.templates" + getExtension(library);
  }

  @SuppressWarnings("unused")
  private class IDElementExtender implements UniqueIdExtender
  {
    private HashMap<String, AdapterElement> idElements = new HashMap<String, AdapterElement>();

    /**
     * Copies name, package and type onto an id element whose id attribute matches a key stored
     * during serialize; any other element is left unchanged.
     */
    public void extendUniqueIdElement(Element uniqueIdElement) {
      AdapterElement adapterElement = idElements.get(uniqueIdElement.getAttribute("id"));
      if (adapterElement != null) {
        uniqueIdElement.setAttribute("name", adapterElement.name);
        uniqueIdElement.setAttribute("package", adapterElement.packageName);
        uniqueIdElement.setAttribute("type", adapterElement.type);
      }
    }

    public void readExtendedInfo(Element uniqueIdElment) {}

  }

  private class AdapterElement
  {

    private String name;

    private String packageName;

    private String type;

    /**
     * Constructed while building the zip.
     */
    @SuppressWarnings("unused")
    private AdapterElement(String name, String packageName, String type) {
      this.name = name;
      this.packageName = packageName;
      this.type = type;
    }
  }

}
