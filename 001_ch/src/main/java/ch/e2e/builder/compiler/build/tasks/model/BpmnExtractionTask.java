/*
 * Copies one named element out of a process's BPMN XML into its own part file, and reads that part
 * back as a JSON document through JAXB. The destination file drives the whole task: its parent
 * folder picks the process file to read, and its base name yields the element name and element
 * type for the XPath query.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.utils.StringUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Extraction task for .bpmn.xml files.
 *
 */
public class BpmnExtractionTask extends XmlPartsExtractionTask implements JsonDocumentSource {

  /**
   * Only ids ending in .userTask.bpmnPart.xml are selected, so the element type queried below is
   * userTask.
   */
  public static Boolean select(String id) {
    return id.endsWith(".userTask.bpmnPart.xml");
  }

  public BpmnExtractionTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".bpmnPart.xml";
  }

  @Override
  protected String getSourcePath() {
    return Files.bpmn__PROCESS_bpmn_xml(getDestinationFile().getParentFile().getName());
  }

  @Override
  protected Set<String> getPartsToExtractXpath() {
    Set<String> xpaths = new HashSet<>();
    String elementTypeSearch = StringUtils.substringAfter(getDestinationFileNameWithoutExtension(), ".");
    String elementName = StringUtils.substringBefore(getDestinationFileNameWithoutExtension(), ".");
    // For a base name that splits into Approve before the dot and userTask after it, this yields
    // //bpmn:definitions/bpmn:process/bpmn:userTask[@name = 'Approve'].
    xpaths.add(String.format("//bpmn:definitions/bpmn:process/bpmn:%s[@name = '%s']", elementTypeSearch, elementName));
    return xpaths;
  }

  @Override
  protected Map<String, String> getNamespaces() {
    Map<String, String> namespaces = super.getNamespaces();
    // Registers the bpmn prefix used by the query on top of the inherited namespaces.
    namespaces.put("bpmn", "http://www.omg.org/spec/BPMN/20100524/MODEL");
    return namespaces;
  }

  @Override
  public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
    T idlDoc = null;
    // Any unmarshalling failure is swallowed, so callers get null rather than an exception.
    try {
      idlDoc = JaxbUtils.unmarshalXml(getDestinationFile(), type);
    } catch (Exception e) {

    }
    return idlDoc;

  }

}
