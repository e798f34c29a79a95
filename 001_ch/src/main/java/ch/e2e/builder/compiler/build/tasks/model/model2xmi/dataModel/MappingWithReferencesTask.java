/*
 * Reads a mapping's JSON source into an XumlMapping and records the operations its call actions
 * invoke through the inherited setCalledOperation. It then writes the mapping back out as XML in
 * the .mapping.wr.xml file, which MappingXmiPartTask takes as its only source.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.xuml.XumlMapping;
import ch.e2e.dom.DomUtilities;

import javax.xml.transform.dom.DOMResult;

public class MappingWithReferencesTask extends BehaviorWithReferenceTask implements XSLTTransformSource {

  public static Boolean select(String pId) {
    return pId.endsWith(".mapping.wr.xml");
  }

  public MappingWithReferencesTask(SourceManager pSourceManager, String pId) {
    super(pSourceManager, pId);
  }
  
  @Override
  protected String getDestinationFileExtension() {
    return ".mapping.wr.xml";
  }
  
  @Override
  public String getSourceId() {
    return this.getDestinationFilePathWithoutExtension() + ".mapping.xml";
  }
  
  /*
   * Compile Task 
   */

  @Override
  protected void executeTask(int pDependencyLevel) throws BuildException {
    try {
      
      // With no source for the id the task ends silently and writes nothing; a source of another
      // type fails the cast and is reported through the catch below.
      JsonDocumentSource mappingSource = (JsonDocumentSource) getSource(getSourceId());
      if(mappingSource == null) {
        return;
      }

      XumlMapping mapping = mappingSource.getJsonDocument(XumlMapping.class);
      
      setCalledOperation(mapping.getCallActions());

      // Errors raised while recording call actions stop the task before any output file is
      // written.
      if (getErrorHandler().hasErrors()) {
        return;
      }

      result = new DOMResult();
      
      JaxbUtils.marshalXml(mapping, result);
      
      DomUtilities.serialize(this.getDestinationFile(), result.getNode(), true);
    } catch (Exception ex) {
      this.getErrorHandler().error(ex);
    }
  }

}
