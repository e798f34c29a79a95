/*
 * Imports a BPMN model by running the "mdbpmn2xmi" XSLT transform on a source given as a URL or a
 * File. It then splits the result into one XMI document per ProcessModel element and, when
 * enabled, per TestModel element. Process models are registered as modules together with their
 * collected xmi:id values, and test models reuse those ids and modules to rewrite references and
 * build mount tables. Both lists are stored back into the ImporterData. After a pass, extension
 * parameters read from the first model's existing destination are compared with the current
 * transform parameters, and the whole import reruns when any differ.
 */
package ch.e2e.builder.compiler.document.importer.mdbpmn;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.document.XmiTransformationModelHelper;
import ch.e2e.builder.compiler.document.importer.ExtensionElement;
import ch.e2e.builder.compiler.document.importer.ImportException;
import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImportTools;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.ScriptImportTransaction;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MDBPMNImportTransaction extends ScriptImportTransaction {
  /**
   * Key under which the list of process ImportModels is stored in ImporterData.
   */
  public static final String MDBPMN_IMPORT_MODELS = "mdbpmn.import.models";
  /**
   * Key under which the caller supplies the source document, either a URL or a File.
   */
  public static final String MD_BPMN_DOCUMENT_SOURCE = "mdbpmn.document.source";

  private final String description;

  public MDBPMNImportTransaction(String description) {
    this.description = description;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  protected Map<String, Object> getDefaultExtensionParameters() {
    Map<String, Object> result = super.getDefaultExtensionParameters();
    // The default is true here, while readExtensionsParameters reports false when the attribute is
    // absent.
    result.put("useMessageEventDefinition", true);
    return result;
  }

  /**
   * Yields false for a null element or an empty attribute, and true only for the exact string
   * "true", so "TRUE" gives false. An XPath failure is swallowed, which leaves the map empty.
   */
  protected Map<String, Object> readExtensionsParameters(Element element) {
    Map<String, Object> extensionParameters = new HashMap<String, Object>();
    if (element == null) {
      extensionParameters.put("useMessageEventDefinition", false);
    } else {
      try {
        String useMessageEventDefinition = (String) DomUtilities.evaluate(element, "@useMessageEventDefinition", XPathConstants.STRING);
        if (useMessageEventDefinition == null || useMessageEventDefinition.equals(""))
          extensionParameters.put("useMessageEventDefinition", false);
        else
          extensionParameters.put("useMessageEventDefinition", useMessageEventDefinition.equals("true"));
      } catch (Exception ignored) {
      }
    }
    return extensionParameters;
  }

  /**
   * Does nothing without a destination. Parameters set on a previous pass are kept, because
   * defaults only fill keys that have no value yet.
   */
  public void doTransaction(ImporterData importerData) {
    if (importerData.getDestination() != null) {
      Map<String, Object> defaultExtensionsParameters = getDefaultExtensionParameters();
      for (String key : defaultExtensionsParameters.keySet()) {
        if (getTransformParameter(key) == null)
          putTransformParameter(key, defaultExtensionsParameters.get(key));
      }
      Document result = null;
      // XMI-Transformation
      if (importerData.getSource(MD_BPMN_DOCUMENT_SOURCE) instanceof URL) {
        XSLTInput.setImportSource(((URL) importerData.getSource(MD_BPMN_DOCUMENT_SOURCE)).getFile());
        result = transform((URL) importerData.getSource(MD_BPMN_DOCUMENT_SOURCE), "mdbpmn2xmi",
            importerData.getFilename());
      } else {
        try {
          // Any source that is not a URL is cast to File. A failure here, including a wrong type,
          // is reported to the XSLT error handler and leaves result null.
          File file = ((File) importerData.getSource(MD_BPMN_DOCUMENT_SOURCE));
          result = transformMDImportDocument(file, importerData.getFilename(), "mdbpmn2xmi");
        } catch (Exception ex) {
          ex.printStackTrace();
          XSLTErrorHandler.getInstance().error(new ImportException(ex));
        }
      }
      if (result != null) {
        printSourceDocument(result, importerData.getFilename());
        List<ImportModel> models = createDocuments(result.getDocumentElement(), importerData);
        boolean changed = false;
        // Check options
        if (models.size() > 0) {
          // Only the first model's destination is checked for stored options, and only when that
          // file already exists.
          File destination = models.get(0).getDestination();
          if (destination.exists()) {
            Map<String, Object> extensionsParameters = readExtensionsParameters(destination);
            for (String key : extensionsParameters.keySet()) {
              // Any parameter that differs from the stored one is overwritten, so the retry below
              // runs with the destination's settings.
              if (!getTransformParameter(key).equals(extensionsParameters.get(key))) {
                putTransformParameter(key, extensionsParameters.get(key));
                changed = true;
              }
            }
          }
        }
        // The retry repeats the whole transform and model creation, and it recurses as long as the
        // stored values still differ.
        if (changed) {
          // Retry with changed Parameters
          doTransaction(importerData);
        }
      }
    }
  }

  /**
   * Both lists are stored in importerData even when empty or when an XPath error stops the loop
   * early, and only the process list is returned.
   */
  private List<ImportModel> createDocuments(Element element, ImporterData importerData) {
    ArrayList<ImportModel> processModels = new ArrayList<ImportModel>();
    ArrayList<ImportModel> testModels = new ArrayList<ImportModel>();
    try {
      NodeList children = element.getElementsByTagName("ProcessModel");
      // Key Module. Values Packages / Types
      HashMap<Module, ArrayList<String>> modelIds = new HashMap<Module, ArrayList<String>>();
      int length = children.getLength();
      for (int i = 0; i < length; i++) {
        BPMNImportModel importModel = createImportModel((Element) children.item(i), processModels);
        ArrayList<String> ids = new ArrayList<String>();
        if (importModel != null && importModel.getModel() != null) {
          Document modelDoc = importModel.getModel();
          // Each process model carries the current transform parameters as an extension element,
          // so a later run can compare against them.
          modelDoc.getDocumentElement().appendChild(ExtensionElement.createExtensionElement(modelDoc, getTransformParameters()));
          // Collect IDs
          List<Node> idNodes = DomUtilities.selectNodes(modelDoc.getDocumentElement(), "//@xmi:id");
          for (Node node : idNodes) {
            ids.add(((Attr) node).getValue());
          }
          // Each process model maps to a module whose id is derived from its destination file
          // name, and its root package becomes a mount point.
          Module module = importerData.getHelpers().getModuleFactory().getModule(importModel.getDestination(),
              createModuleId(importModel.getDestination().getName()));
          modelIds.put(module, ids);
          module.addMountPointId(importModel.rootPackageID);
        }
      }
      // Test models are built only after every process module has been registered, because they
      // need the complete modelIds map.
      if (isCreateTestModel(importerData)) {
        children = element.getElementsByTagName("TestModel");
        length = children.getLength();
        for (int i = 0; i < length; i++) {
          createTestModel((Element) children.item(i), testModels, modelIds);
        }
      }
    } catch (XPathExpressionException e) {
      e.printStackTrace();
    }
    importerData.addSource(MDBPMN_IMPORT_MODELS, processModels);
    importerData.addSource("test.model.sources", testModels);
    return processModels;
  }

  /**
   * Returns null and adds nothing when the element does not hold exactly one
   * XMITransformationModel.
   */
  private BPMNImportModel createImportModel(Element element, ArrayList<ImportModel> processModels) throws XPathExpressionException {
    BPMNImportModel importModel = null;
    // Collect data for model
    NodeList models = element.getElementsByTagName("XMITransformationModel");
    if (models!=null && models.getLength()==1) {
      Element model = (Element) models.item(0);
      // Create Destination / ModuleId
      String name = (String) DomUtilities.evaluate(model, "datamodel/packagedElement/@name",
          XPathConstants.STRING);
      importModel = new BPMNImportModel(name);
      // The model's own id is overwritten with the module id, which matches the one used to
      // register the module in createDocuments.
      model.setAttribute("xmi:id", createModuleId(importModel.getDestination().getName()));
      String rootPackage = (String) DomUtilities.evaluate(model, "datamodel/packagedElement/@xmi:id",
          XPathConstants.STRING);
      Document modelDocument = DomUtilities.newDocument();
      Node importedNode = modelDocument.importNode(model, true);
      modelDocument.appendChild(importedNode);
      // The share table marks the root package, taken from the first packagedElement's xmi:id, as
      // shared.
      Element shareTable = modelDocument.createElement("shareTable");
      Element share = modelDocument.createElement("share");
      share.setAttribute("sharedPackage", rootPackage);
      shareTable.appendChild(share);
      modelDocument.getDocumentElement().appendChild(shareTable);
      importModel.setModel(modelDocument);
      importModel.setCreate(true);
      // The root package id is kept so createDocuments can add it as the module's mount point.
      importModel.rootPackageID = rootPackage;
      importModel.addSharedPackage(name);
      printSourceDocument(modelDocument, importModel.getDestination().getName() + "source");

      processModels.add(importModel);
    }
    return importModel;
  }

  /**
   * Like createImportModel, but it skips elements without exactly one XMITransformationModel and
   * writes into the compiler source folder.
   */
  private void createTestModel(Element element, ArrayList<ImportModel> testModels, HashMap<Module, ArrayList<String>> modelIds) throws XPathExpressionException {
    // Collect data for model
    NodeList models = element.getElementsByTagName("XMITransformationModel");
    if (models!=null && models.getLength()==1) {
      Element model = (Element) models.item(0);
      // Create Destination / ModuleId
      String name = (String) DomUtilities.evaluate(model, "datamodel/packagedElement/@name",
          XPathConstants.STRING);
      // Replace references with given ids
      XmiTransformationModelHelper.replaceIdRefs(model, modelIds);
      Document testDocument = DomUtilities.newDocument();
      Node importedNode = testDocument.importNode(model, true);
      testDocument.appendChild(importedNode);
      File srcFolder = CompilerConstants.getSourceFolder();
      // create mount points
      Element mountTable = testDocument.createElement("mountTable");
      // One mount entry per registered process module, each written relative to the test model's
      // xmi:id and the source folder path.
      for (Module module: modelIds.keySet()) {
        mountTable.appendChild(module.toXmi(testDocument, model.getAttribute("xmi:id"), srcFolder.getPath()));
      }
      testDocument.getDocumentElement().appendChild(mountTable);
      ImportModel importModel = new ImportModel(name);
      importModel.setModel(testDocument);
      importModel.setCreate(true);
      // The destination is the name converted to a ".xml" file name inside the source folder.
      String filename = ImportTools.createFilename(name, ".xml");
      importModel.setDestination(new File(srcFolder, filename));
      printSourceDocument(testDocument, importModel.getDestination().getName());
      testModels.add(importModel);
    }
  }

  @SuppressWarnings({"UnusedDeclaration"})
  private class BPMNImportModel extends ImportModel {
    // Root ModelPackage
    private String rootPackageID;

    public BPMNImportModel(String name) {
      super(name);
    }
  }

  /**
   * For name "Order" this gives "BPMN_IMPORT_Order.import.xml_" followed by "Order".hashCode(), so
   * the same name always yields the same id.
   */
  private static String createModuleId(String name) {
    return "BPMN_IMPORT_" + name + ".import.xml" + "_" + name.hashCode();
  }

}
