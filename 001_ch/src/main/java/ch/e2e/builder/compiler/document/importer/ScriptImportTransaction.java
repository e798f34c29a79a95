/*
 * Runs XSLT scripts over XML import sources (DOM documents, files and URLs) and writes the
 * resulting documents to disk as plain or zipped XML. Every path ends in transform(Source,
 * String), which gets a transformer for the script name from TransformerFactory, applies each
 * entry of the shared transformParameters map and fills a fresh DOMResult. The wrapper overloads
 * fire a BuildProcessStartEvent first and report failures through XSLTErrorHandler instead of
 * throwing, so callers see null results or unwritten files. Parameters must be put before a
 * transform runs, because they are applied when the transformer is created. When the development
 * system property is "true", source or result documents are also written to a development
 * directory.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.build.event.BuildProcessStartEvent;
import ch.e2e.builder.compiler.error.ImportFatalError;
import ch.e2e.builder.compiler.tools.TransformerFactory;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.ZipUtilities;
import ch.e2e.transformer.TransformerLoadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class ScriptImportTransaction extends ImportTransaction {

  public static String IMPORT_DATA_ALIASES = "import.data.aliases";

  /**
   * @return the script to be transformed with and returns Document
   * */
  protected String getScript() {
    // Script name used by every overload that takes no script argument; it can be overridden to
    // select another script.
    return "java2xmi";
  }

  /**
   * Adds the modeltransform parameters to the datamodel
   *
   * @param dataModel the model
   */
  protected void setExtensionsParameters(DataModel dataModel) {
    // Copies each transform parameter into the data model under the same key, so the model sees
    // the values the transformer gets.
    for (String key : transformParameters.keySet()) {
      dataModel.putExtensionParameter(key, transformParameters.get(key));
    }
  }

  /**
   * Shared by all transforms of this instance: each entry becomes a stylesheet parameter in
   * transform(Source, String), and putting the same name twice keeps only the last value.
   */
  private HashMap<String, Object> transformParameters = new HashMap<>();

  /**
   * Puts a parameter that is forwarded to the transformer
   *
   * @param name the key under which the value should be stored
   * @param value the value with is passed to the transformer
   */
  protected void putTransformParameter(String name, Object value) {
    transformParameters.put(name, value);
  }

  /**
   * Retrieves a parameter from the transform parameter map
   *
   * @param name the name of the parameter to retrieve
   * @return the value of the parameter or null if not found
   */
  protected Object getTransformParameter(String name) {
    return transformParameters.get(name);
  }

  /**
   * Retrieves all the transform parameters
   *
   * @return the parameter to pass to the transformer
   */
  protected Map<String, Object> getTransformParameters() {
    // Returns the live map rather than a copy, so changes made through it affect later transforms.
    return transformParameters;
  }

  /**
   * Gets the default extensions parameters that are stored when a new extension element is created
   *
   * @return the map
   */
  protected Map<String, Object> getDefaultExtensionParameters() {
    return new HashMap<>();
  }

  /**
   * Reads the extension parameters to configure the transaction
   *
   * @return the map containing the extension element parameters
   */
  protected Map<String, Object> readExtensionsParameters(File file) {
    // A missing file is not an error: reading is skipped and an empty map is returned.
    if (file.exists()) {
      return readExtensionsParameters(ExtensionElement.getExtensionImportedElement(file));
    }
    return new HashMap<>();
  }

  /**
   * Reads the extension parameters to configure the transaction
   *
   * @param element the extension element
   * @return the map containing the extension element parameters
   */
  protected Map<String, Object> readExtensionsParameters(Element element) {
    return new HashMap<>();
  }

  /**
   * Transforms each named document with getScript() and writes it into the destination's parent
   * folder as name plus extension. For example, name "model" with extension ".xml.zip" gives
   * "model.xml.zip", which writeXMI zips. The array is filled in the map's iteration order, and if
   * one document fails the catch ends the loop, leaving the remaining slots null.
   */
  protected File[] transform(HashMap<String, Document> documents, ImporterData importerData, String extension) {
    File[] result = new File[documents.size()];
    try {
      // Fired once for the whole batch, not once per document.
      EventController.fire(new BuildProcessStartEvent(this, null));
      int i = 0;
      for (String name : documents.keySet()) {
        DOMResult resultDocument = transform(getScript(), documents.get(name), name);
        result[i++] = writeXMI(resultDocument, importerData.getDestination().getParentFile(), name + extension);
      }
    }
    catch (TransformerConfigurationException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
    }
    catch (TransformerLoadException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
      // Prints the stack trace of the wrapped cause, which the logged message alone does not show.
      ex.getTargetException().printStackTrace();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().error(new ImportException(ex));
    }
    return result;
  }

  /**
   * Writes to the exact destination file; its name decides in writeXMI whether the output is
   * zipped.
   */
  protected void transform(Document document, File destination, String filename) {
    try {
      EventController.fire(new BuildProcessStartEvent(this, null));
      DOMResult result = transform(getScript(), document, filename);
      writeXMI((Document) result.getNode(), destination);
    }
    catch (TransformerConfigurationException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
    }
    catch (TransformerLoadException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
      ex.getTargetException().printStackTrace();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().error(new ImportException(ex));
    }
  }

  /**
   * The source dump is named after importerData's filename, and the output goes to importerData's
   * destination.
   */
  protected void transform(Document document, ImporterData importerData) {
    try {
      EventController.fire(new BuildProcessStartEvent(this, null));
      DOMResult result = transform(getScript(), document, importerData.getFilename());
      writeXMI(result, importerData);
    }
    catch (TransformerConfigurationException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
    }
    catch (TransformerLoadException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
      ex.getTargetException().printStackTrace();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().error(new ImportException(ex));
    }
  }

  /**
   * Unlike the other Document overloads, this one writes no development dump and returns the
   * result instead of writing it.
   */
  protected Document transform(Document document) {
    Document result = null;
    try {
      EventController.fire(new BuildProcessStartEvent(this, null));
      result = (Document) transform(new DOMSource(document), getScript()).getNode();
    }
    catch (TransformerConfigurationException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
    }
    catch (TransformerLoadException ex) {
      Logging.logger.severe(ex.getLocalizedMessage());
      ex.getTargetException().printStackTrace();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().error(new ImportException(ex));
    }
    return result;
  }

  /**
   * Parses the file once without namespace awareness, only to read the xmlns:xmi attribute. If the
   * XMI 2.1 namespace is already declared, the file is parsed again namespace-aware. Otherwise the
   * namespace declarations and a fileid attribute are added, and the document is written to a
   * temporary file and parsed again. The second parse is needed because adding xmlns attributes to
   * an existing DOM does not assign namespaces to nodes that already exist.
   */
  protected Document transformMDImportDocument(File srcFile, String fileName, String importer) throws IOException,
          ParserConfigurationException, SAXException, TransformerException {
    XSLTInput.setImportSource(fileName);

    Document source = getDocument(srcFile, false);
    // An absent attribute does not match the expected namespace, so it takes the else branch.
    String namespace = source.getDocumentElement().getAttribute("xmlns:xmi");
    if (namespace.equals("http://schema.omg.org/spec/XMI/2.1")) {
      source = getDocument(srcFile, true);
    }
    else {
      source.getDocumentElement().setAttribute("fileid", "12345");
      source.getDocumentElement().setAttribute("xmlns:xmi", "http://schema.omg.org/spec/XMI/2.1");
      source.getDocumentElement().setAttribute("xmlns:uml", "http://www.omg.org/spec/UML/20090901");
      source.getDocumentElement().setAttribute("xmlns:MagicDraw_Profile", "http://www.magicdraw.com/schemas/MagicDraw_Profile.xmi");
      File tmpFile = File.createTempFile("xmiDoc", ".xml");
      // Each call creates its own temporary file, which is removed when the JVM exits.
      tmpFile.deleteOnExit();
      DomUtilities.serialize(tmpFile, source, true);
      source = getDocument(tmpFile, true);
    }
    // Here importer is the script name; the result is also written to the development dump under
    // fileName.
    return transform(source, importer, fileName);
  }

  /**
   * Tries to read the file as a zip first and parses it as plain XML on a ZipException, so both
   * zipped and unzipped sources are accepted with the same flags.
   */
  private Document getDocument(File srcFile, boolean namespaceAware) throws IOException, ParserConfigurationException,
          SAXException {
    Document source;
    try {
      source = ZipUtilities.getZippedDocumentFromFile(srcFile, false, false, namespaceAware);
    }
    catch (ZipException zipEx) {
      source = DomUtilities.parse(srcFile, false, false, namespaceAware);
    }
    return source;
  }

  /**
   * Dumps the transformed result, not the source, and returns null after reporting any failure.
   */
  protected Document transform(Document src, String script, String filename) {
    Document result = null;
    try {
      EventController.fire(new BuildProcessStartEvent(this, null));
      DOMSource source = new DOMSource(src);
      result = (Document) transform(source, script).getNode();
      printSourceDocument(result, filename);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().error(new ImportException(ex));
    }
    return result;
  }

  /**
   * A file whose path cannot be converted to a URL is reported as a fatal error, and null is
   * returned.
   */
  protected Document transform(File src, String script, String filename) {
    try {
      return transform(src.toURI().toURL(), script, filename);
    }
    catch (MalformedURLException ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().fatalError(new ImportFatalError(ex));
    }
    return null;
  }

  /**
   * The URL string is the stream's system ID, so relative references in the source resolve against
   * it. Failures here are reported as fatal errors, not ordinary errors.
   */
  protected Document transform(URL url, String script, String filename) {
    Document result = null;
    try {
      EventController.fire(new BuildProcessStartEvent(this, null));
      StreamSource source = new StreamSource(url.openConnection().getInputStream(), url.toString());
      result = (Document) transform(source, script).getNode();
      printSourceDocument(result, filename);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().fatalError(new ImportFatalError(ex));
    }
    return result;
  }

  /**
   * Reads the source file by path and writes the result to importerData's destination; any failure
   * is reported as an ImportException.
   */
  protected void transform(File srcfile, ImporterData importerData) {
    try {
      EventController.fire(new BuildProcessStartEvent(this, null));
      Document result = transform(getScript(), srcfile);
      writeXMI(result, importerData.getDestination());
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().error(new ImportException(ex));
    }
  }

  private void writeXMI(DOMResult result, ImporterData importerData) throws TransformerException, IOException {
    Document resultDocument = (Document) result.getNode();
    writeXMI(resultDocument, importerData.getDestination());
  }


  private File writeXMI(DOMResult result, File folder, String filename) throws TransformerException, IOException {
    Document resultDocument = (Document) result.getNode();
    return writeXMI(resultDocument, new File(folder, filename));
  }

  /**
   * Creates missing parent folders, then chooses zip output by a case-insensitive ".xml.zip"
   * suffix. For example, "Model.XML.ZIP" is zipped, while "model.zip" and "model.xml" are written
   * plain. The destination is returned so the batch overload can collect it.
   */
  private File writeXMI(Document resultDocument, File destination) throws TransformerException, IOException {
    String filename = destination.getName();
    String lowerPath = filename.toLowerCase();
    if (!destination.getParentFile().exists())
      destination.getParentFile().mkdirs();
    if (lowerPath.endsWith(".xml.zip")) {
      DomUtilities.serializeToZip(destination, resultDocument, true, getClass().getClassLoader());
    }
    else {
      DomUtilities.serialize(destination, resultDocument, true, getClass().getClassLoader());
    }
    return destination;
  }

  /**
   * Returns null when the file does not exist or cannot be opened; the absolute path is the
   * stream's system ID for resolving relative references.
   */
  protected Document transform(String script, File srcfile) throws TransformerLoadException, TransformerException {
    DOMResult result = null;
    if (srcfile.exists()) {
      try {
        FileInputStream fileIn = new FileInputStream(srcfile);
        StreamSource source = new StreamSource(fileIn, srcfile.getAbsolutePath());
        result = transform(source, script);
      }
      catch (FileNotFoundException e) {
      }
    }
    return result == null ? null : (Document) result.getNode();
  }

  /**
   * Dumps the source document before transforming it; the result stays a DOMResult for the caller
   * to write.
   */
  protected DOMResult transform(String script, Document document, String filename) throws TransformerLoadException,
          TransformerException {
    printSourceDocument(document, filename);
    Source source = new DOMSource(document);
    return transform(source, script);
  }

  /**
   * If writing fails after the transform succeeds, the transformed document is still returned.
   */
  protected Document transform(URL url, ImporterData importerData) {
    DOMResult result = null;
    try {
      EventController.fire(new BuildProcessStartEvent(this, null));
      StreamSource source = new StreamSource(url.openConnection().getInputStream(), url.toString());
      result = transform(source, getScript());
      writeXMI(result, importerData);
    }
    catch (Exception ex) {
      ex.printStackTrace();
      XSLTErrorHandler.getInstance().error(new ImportException(ex));
    }
    return result == null ? null : (Document) result.getNode();
  }

  /**
   * A new DOMResult with no node lets the transformer create a fresh Document, which callers read
   * through getNode(). Each call gets a new transformer and a new error listener.
   */
  protected DOMResult transform(Source source, String script) throws TransformerLoadException, TransformerException {
    DOMResult result = new DOMResult();
    Transformer transformer = TransformerFactory.getInstance().getTransformer(script, new TransformerErrorListener());
    for (Map.Entry<String, Object> parameter : transformParameters.entrySet()) {
      transformer.setParameter(parameter.getKey(), parameter.getValue());
    }
    transformer.transform(source, result);
    return result;
  }

  /**
   * Writes only when the development property equals "true" in any letter case, to the development
   * directory under importFilename plus ".import". For example, "model.xmi" becomes
   * "model.xmi.import". Any failure is printed and ignored, including a NullPointerException from
   * new File when the directory property is unset.
   */
  protected void printSourceDocument(Document sourceDocument, String importFilename) {
    if (sourceDocument != null) {
      String development = System.getProperty("ch.e2e.builder.development");
      if (development != null && development.equalsIgnoreCase("true")) {
        String filename = importFilename + ".import";
        try {
          File developmentDir = new File(System.getProperty("ch.e2e.builder.development.dir"));
          if (!developmentDir.exists()) {
            developmentDir.mkdirs();
          }
          File file = new File(developmentDir, filename);
          System.out.println("Writing " + file);
          DomUtilities.serialize(file, sourceDocument, true);
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  @Override
  public void transactionFinished(ImporterData importerData) {
  }

  /**
   * Logs warnings, errors and fatal errors all at severe level and never rethrows, so the listener
   * does not end a transform itself.
   */
  private class TransformerErrorListener implements ErrorListener {

    @Override
    public void warning(TransformerException transformerException) throws TransformerException {
      Logging.logger.severe(transformerException.getMessageAndLocation());

    }

    @Override
    public void error(TransformerException transformerException) throws TransformerException {
      Logging.logger.severe(transformerException.getMessageAndLocation());
    }

    @Override
    public void fatalError(TransformerException transformerException) throws TransformerException {
      Logging.logger.severe(transformerException.getMessageAndLocation());
    }
  }
}
