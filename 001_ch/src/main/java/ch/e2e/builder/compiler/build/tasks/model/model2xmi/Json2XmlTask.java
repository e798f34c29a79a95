/*
 * Loads a JSON model source and writes it back as XML, so other tasks can read it as a JSON
 * document or feed it to XSLT. The destination path without extension gives both the source id, by
 * adding .json, and the document class chosen in getType. Execution unmarshals the JSON, runs the
 * transform hook and marshals the result to the XML destination, stopping once the error handler
 * has errors. getJsonDocument returns the document held from execution or, when none is held,
 * reads it back from the XML output.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.DeploymentInfo;
import ch.e2e.builder.compiler.document.json.bpmn.BpmnDefinitions;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;
import ch.e2e.builder.compiler.document.json.library.LibraryForm;
import ch.e2e.builder.compiler.document.json.xuml.XumlActionScript;
import ch.e2e.builder.compiler.document.json.xuml.XumlActivity;
import ch.e2e.builder.compiler.document.json.xuml.XumlArtifact;
import ch.e2e.builder.compiler.document.json.xuml.XumlClass;
import ch.e2e.builder.compiler.document.json.xuml.XumlCompilerConfig;
import ch.e2e.builder.compiler.document.json.xuml.XumlExecution;
import ch.e2e.builder.compiler.document.json.xuml.XumlInterface;
import ch.e2e.builder.compiler.document.json.xuml.XumlJavaScript;
import ch.e2e.builder.compiler.document.json.xuml.XumlLibraryUsage;
import ch.e2e.builder.compiler.document.json.xuml.XumlMapping;
import ch.e2e.builder.compiler.document.json.xuml.XumlPackage;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.document.json.xuml.component.XumlComponents;
import ch.e2e.builder.compiler.document.json.xuml.form.XumlForm;
import ch.e2e.dom.DomUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

/**
 * FileSource ==> Document (XML)
 */
public class Json2XmlTask extends CacheAbleTask
    implements JsonDocumentSource, XSLTTransformSource {

  public static Boolean select(String id) {
    // Any id ending in .xml matches, including the transformation model ids that other tasks
    // select.
    return id.endsWith(".xml");
  }

  public Json2XmlTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  private JsonDocument jsonDocument;

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = new HashSet<>();
    result.add(getSourceId());
    return result;
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".xml";
  }

  private String getSourceId() {
    // For example, the destination path project gives the source id project.json.
    return getDestinationFilePathWithoutExtension() + ".json";
  }

  /**
   * @return the type of the JsonDocument
   */
  private Class<? extends JsonDocument> getType() {
    // Checks run in order and the first match wins. An id ending in .library.form is not caught by
    // the .library test, but it must be tested before .form to get LibraryForm instead of
    // XumlForm. project, deployment and compiler.config must equal the whole id. When nothing
    // matches, null is returned.
    String id = getDestinationFilePathWithoutExtension();
    if (id.equals("project")) {
      return XumlProject.class;
    } else if (id.equals("deployment")) {
      return DeploymentInfo.class;
    } else if (id.endsWith(".activity")) {
      return XumlActivity.class;
    } else if (id.endsWith(".library")) {
      return XumlLibraryUsage.class;
    } else if (id.endsWith(".bpmn")) {
      return BpmnDefinitions.class;
    } else if (id.endsWith(".execution")) {
      return XumlExecution.class;
    } else if (id.endsWith(".mapping")) {
      return XumlMapping.class;
    } else if (id.endsWith(".actionScript")) {
      return XumlActionScript.class;
    } else if (id.endsWith(".javaScript")) {
      return XumlJavaScript.class;
    } else if (id.endsWith(".class")) {
      return XumlClass.class;
    } else if (id.endsWith(".interface")) {
      return XumlInterface.class;
    } else if (id.endsWith(".package")) {
      return XumlPackage.class;
    } else if (id.endsWith(".library.form")) {
      return LibraryForm.class;
    } else if (id.endsWith(".form")) {
      return XumlForm.class;
    } else if (id.endsWith(".descriptor")) {
      return LibraryDescriptor.class;
    } else if (id.endsWith(".artifact")) {
      return XumlArtifact.class;
    } else if (id.equals("compiler.config")) {
      return XumlCompilerConfig.class;
    } else if (id.endsWith(".components")) {
      return XumlComponents.class;
    }

    return null;
  }

  @Override
  protected void executeTask(int dependencyLevel) throws BuildException {
    Class<? extends JsonDocument> type = getType();
    FileSource source = (FileSource) getSource(getSourceId());
    // With no source registered under the id, nothing is written.
    if (source == null) {
      return;
    }
    try {
      jsonDocument = JaxbUtils.unmarshallJson(source.getFile(), type);
      // Each later step runs only while the error handler reports no errors, so a failed unmarshal
      // or transform writes no output in this run.
      if (!getErrorHandler().hasErrors()) {
        transform(jsonDocument);
      }
      if (!getErrorHandler().hasErrors()) {
        // JAXB marshals into an in-memory DOM first, which is then serialized to the destination
        // file.
        DOMResult result = new DOMResult();
        JaxbUtils.marshalXml(jsonDocument, result);
        DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
      }
    } catch (Exception e) {
      getErrorHandler().error(e);
    }
  }

  /**
   * Hook run between loading and writing; it does nothing here, and subclasses can override it to
   * change the document in place.
   */
  protected void transform(JsonDocument jsonDocument) {

  }

  @Override
  public Source getXSLTTransformSource() {
    try {
      return new StreamSource(getDestinationFile());
    } catch (Exception e) {
      return null;
    }
  }

  @Override
  public <T extends JsonDocument> T getJsonDocument(Class<T> type) {
    // When nothing is held, the task is executed if it has not run yet. Only an up-to-date task
    // reloads the document from its XML output, and a failed read leaves null. The cast to T is
    // unchecked, so type must match the class that getType chose.
    if (jsonDocument == null) {
      if (!isExecuted()) {
        execute();
      }
      if (isUpToDate()) {
        try {
          jsonDocument = JaxbUtils.unmarshalXml(getDestinationFile(), type);
        } catch (Exception e) {
        }
      }
    }
    return (T) jsonDocument;
  }


}
