/*
 * Extracts BPMN boundary events for one user task into a part file whose id ends in
 * ".boundaryEvent.bpmnPart.xml". The base task supplies the destination name that the XPath query
 * uses, and this class supplies the extension, the query and the root element name.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * BPMN Part extraction task for boundaryEvents.
 *
 */
public class BpmnBoundaryEventExtraction extends BpmnExtractionTask {

  /**
   * Picks this task type by suffix alone; the rest of the id is not checked.
   */
  public static Boolean select(String id) {
    return id.endsWith(".boundaryEvent.bpmnPart.xml");
  }

  public BpmnBoundaryEventExtraction(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".boundaryEvent.bpmnPart.xml";
  }

  @Override
  protected Set<String> getPartsToExtractXpath() {
    Set<String> xpaths = new HashSet<>();
    // The destination name without extension is matched against the user task name. For example,
    // if that name is Approve, the query selects every boundary event in a process whose
    // attachedToRef equals the id of the user task named Approve.
    xpaths.add(String
        .format(
            "//bpmn:definitions/bpmn:process/bpmn:boundaryEvent[@attachedToRef=//bpmn:userTask[@name='%s']/@id]",
            getDestinationFileNameWithoutExtension()));
    return xpaths;
  }

  @Override
  protected String getRootElementName() {
    return "boundaryEvents";
  }
}
