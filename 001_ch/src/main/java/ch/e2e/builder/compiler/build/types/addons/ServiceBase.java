/*
 * Collects service settings from appended tables and later writes them into a rebuilt tabfile
 * document. appendTable records port numbers, the first header-roles element and variable
 * references in instance state. doMergePostProcess uses the unknown variables to prune the
 * substitutions template. prepareDocument, run from beforeSerialize for non-libraries, rebuilds
 * the document from that state. Subclasses supply the list of known variables and the variable
 * names of each setting.
 */
package ch.e2e.builder.compiler.build.types.addons;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;
import ch.e2e.builder.compiler.build.types.XmlTabfile;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;

/**
 * Base tabfile for services. Appended tables are scanned for port numbers, incoming HTTP header roles and
 * variable references; before serialization this information is written into the tabfile document.
 */
public abstract class ServiceBase extends XmlTabfile
{
  /**
   * Names found in ${...} children that are not in getKnownVariables; each name is kept once.
   */
  private Set<String> badVariables = new HashSet<String>();

  /**
   * A TreeSet drops duplicate port numbers across tables and sorts them as strings, so "10080" is
   * written before "8080".
   */
  private Set<String> portNumbers = new TreeSet<String>();

  /**
   * Only the first header-roles element seen in any appended table is kept; later ones are
   * ignored.
   */
  private InputHeaderRoles headerRoles;

  /**
   * Set only when a table references the body-size variable, and it decides whether
   * prepareDocument writes the matching element; the header-size flag works the same way.
   */
  private boolean hasMaxRqBodySize = false;

  private boolean hasMaxRqHeaderSize = false;

  public ServiceBase(String rootElementName, String name, String filename)
  {
    super(rootElementName, name, filename);
  }

  /**
   * Removes unknown variables, and for libraries also all known variables, from the substitutions template.
   */
  @Override
  public void doMergePostProcess(SubstitutionsTabfile substitutions, boolean library) throws XPathExpressionException {
    for (String badVariable : badVariables)
      substitutions.removeVariableFromTemplate(badVariable, getName());
    if (library)
      for (String variableName : getKnownVariables())
        substitutions.removeVariableFromTemplate(variableName, getName());
    super.doMergePostProcess(substitutions, library);
  }

  @SuppressWarnings("unused")
  private String extractVarName(String var) {
    // Strips the first two characters and the last one, so "${port}" gives "port".
    return var.substring(2, var.length() - 1);
  }

  @Override
  public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject,
    LibraryService libraryService) {
    // The scan runs over the result of doReplace, not the original table.
    Element replaced = (Element)doReplace(table, configurationElement, compilableObject);
    Iterator<Element> childIterator = DomUtilities.elementIterator(replaced.getChildNodes());
    while (childIterator.hasNext()) {
      Element child = childIterator.next();
      if (ServiceBaseConstants.PORT_NUMBER_ELEMENT.equals(child.getTagName())) {
        String value = child.getTextContent().trim();
        // Blank port entries are skipped.
        if (!"".equals(value))
          portNumbers.add(child.getTextContent().trim());
      }
      else if (ServiceBaseConstants.INCOMING_HTTP_HEADER_ROLES_ELEMENT.equals(child.getTagName())) {
        if (headerRoles == null)
          headerRoles = new InputHeaderRoles(child);
      }
      else {
        // content has the form ${name}
        if (child.getTextContent().length() >= 4) {
          // The length check admits the shortest form "${x}", which yields "x", and ignores
          // shorter text. Known variables other than the two size names are only kept off the bad
          // list.
          String variableName = extractVarName(child.getTextContent());
          if (!getKnownVariables().contains(variableName))
            badVariables.add(variableName);
          else if (getMaxRqBodySizeVarName().equals(variableName))
            hasMaxRqBodySize = true;
          else if (getMaxRqHeaderSizeVarName().equals(variableName))
            hasMaxRqHeaderSize = true;
        }
      }
    }
    // Every table is accepted, whatever it contained.
    return true;
  }

  /**
   * Only for tabfiles (not libraries) the document is prepared and the base handling is called.
   */
  @Override
  public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library) throws Exception {
    if (!library) {
      prepareDocument(library);
      super.beforeSerialize(zipOut, fileName, library);
    }
  }

  /**
   * Libraries produce no output here.
   */
  @Override
  public void serialize(OutputStream outputStream, boolean indent, boolean library) throws Exception {
    if (!library)
      super.serialize(outputStream, indent, library);
  }

  /**
   * Resets the tabfile document and appends the collected settings, port numbers and header roles
   * to the root element.
   */
  public void prepareDocument(boolean library) {
    // Cleared first so that root comes from the document obtained after the reset rather than the
    // previous one.
    setTabfileDocument(null);
    Element root = getDocument().getDocumentElement();
    root.removeAttribute("xmlns:xmi");
    // The three general settings are always written as ${...} references to subclass variable
    // names. The size settings follow only if a table referenced them, then the ports in sorted
    // order, and finally the header roles.
    addChild(root, ServiceBaseConstants.MAX_CONNECTIONS_ELEMENT, "${" + getMaxConnectionsVarName() + "}");
    addChild(root, ServiceBaseConstants.RESOLVE_HOSTNAMES_ELEMENT, "${" + getResolveHostnamesVarName() + "}");
    addChild(root, ServiceBaseConstants.TRACING_ALLOWED_ELEMENT, "${" + getTracingAllowedVarName() + "}");
    if (hasMaxRqBodySize)
      addChild(root, ServiceBaseConstants.MAX_RQ_BODY_SIZE_ELEMENT, "${" + getMaxRqBodySizeVarName() + "}");
    if (hasMaxRqHeaderSize)
      addChild(root, ServiceBaseConstants.MAX_RQ_HEADER_SIZE_ELEMENT, "${" + getMaxRqHeaderSizeVarName() + "}");
    for (String portNumber : portNumbers)
      addChild(root, ServiceBaseConstants.PORT_NUMBER_ELEMENT, portNumber);
    if (headerRoles != null)
      headerRoles.buildDom(root, library);
  }

  /**
   * Creates the child through the parent's owner document so it can be appended to that parent.
   */
  protected void addChild(Element parent, String tagName, String content) {
    Element child = parent.getOwnerDocument().createElement(tagName);
    child.setTextContent(content);
    parent.appendChild(child);
  }

  public abstract List<String> getKnownVariables();

  public abstract String getMaxConnectionsVarName();

  public abstract String getMaxRqBodySizeVarName();

  public abstract String getMaxRqHeaderSizeVarName();

  public abstract String getResolveHostnamesVarName();

  public abstract String getTracingAllowedVarName();
}
