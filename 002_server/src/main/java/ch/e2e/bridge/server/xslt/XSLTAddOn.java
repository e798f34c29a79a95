/*
 * Runs an XSLT transformation as a server add-on: initialize reads the script name and processor
 * factory from the additional configuration, unpacks any listed XSLT archives, and keeps the
 * resulting XSLTScript for later calls. Each execute borrows a pooled Transformer for that script
 * and builds a SAX source from the first input item. The result type matches the input: a blob
 * input gives a blob result and anything else gives a string. It then applies name/value
 * parameters, transforms, appends the result to the output record and returns the transformer to
 * the pool in a finally block.
 */
package ch.e2e.bridge.server.xslt;

import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.bridge.server.Logger;
import ch.e2e.bridge.server.Request;
import ch.e2e.bridge.server.RequestElement;
import ch.e2e.bridge.server.dataitem.ArrayItem;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.dataitem.SimpleItem;
import ch.e2e.bridge.server.dataitem.StringItem;
import ch.e2e.bridge.server.session.Session;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * An XSLT compoment which takes a source document in string or blob format as input,
 * and generates a string or blob output depending on the input.
 */
public class XSLTAddOn extends JavaAddOn {
  /**
   * Set by initialize; stays null until it runs, and execute then reports failure without
   * transforming.
   */
  private XSLTScript script;

  /**
   * Creates a new fully initialized XSLTAddOn.
   *
   * @param name the AddOn's name.
   */
  public XSLTAddOn(String name) {
    super(name);
  }

  /**
   * Initializes the addon.
   *
   * @param request         the configuration.
   * @param initializeError a list of initialization errors.
   */
  @Override
  protected void initialize(String name, Request request, ArrayList<String> initializeError) {
    // read xslt configuration from request
    script = readConfiguration(request);
  }

  /**
   * Triggers XSL transformation.
   *
   * @param inputItem  RecordItem that contains the input.
   * @param outputItem RecordItem which contains the results.
   * @param session    the current session.
   * @return true if the transformation succeeded; otherwise false.
   * @throws Exception if anything going wrong
   */
  @Override
  public boolean execute(RecordItem inputItem, RecordItem outputItem, Session session) throws Exception {
    session.log(Logger.LL_DEBUG, "JAVA", "XSLT", "XsltAddOn.execute", "Starting xslt transformation");
    // load source, parameters and transform it, put the result in outputItem

    boolean result = true;

    // Without a configured script there is nothing to borrow a transformer for, so execution fails
    // quietly with no error handling or log beyond the start message.
    if (script == null) {
      result = false;
    } else {
      try {

        // The borrowed transformer must go back through returnTransformer with the same script,
        // which the inner finally guarantees even when parsing or transforming throws.
        final Transformer transformer = TransformerLoader.getInstance().borrowTransformer(script, session);
        try {

        // Input item 0 decides both the source reader and the result type, so the blob and string
        // branches below and the result branch further down must stay in step.
        final boolean blobInOut = inputItem.getItem(0) instanceof BlobItem;

        //source
        final Object resultStream;
        final Source src;
        final StreamResult streamResult;

        long time;
        long time1;
        if (blobInOut) {
          resultStream = new ByteArrayOutputStream();
          streamResult = new StreamResult((ByteArrayOutputStream) resultStream);
          final BlobItem input = inputItem.getBlobItem(0);
          time = new Date().getTime();
          // The timing pair brackets only the construction of the source; with a SAX source the
          // document is actually read during transform.
          src = new SAXSource(createXmlReader(), new InputSource(input.getValueAsInputStream(InputStream.class)));
        } else {
          resultStream = new StringWriter();
          streamResult = new StreamResult((StringWriter) resultStream);
          final StringItem input = inputItem.getStringItem(0);
          time = new Date().getTime();
          src = new SAXSource(createXmlReader(), new InputSource(new StringReader(input.getValueAsString())));
        }
        time1 = new Date().getTime();

        session.log(Logger.LL_DEBUG, "JAVA", "XSLT", "XsltAddOn.execute", String.format("source loaded in %d ms", (time1 - time)));

        //get parameters and set them.
        final RecordItem parameters = inputItem.getRecordItemCreateIfNotExists(1);
        // Parameters sit in record 1, item 0 as an array of two-item records; both are created
        // when absent, so a missing block means no parameters. For example, a record holding
        // "lang" and "de" calls setParameter("lang", "de").
        final ArrayItem parameterArray = parameters.getArrayItemCreateIfNotExists(0);
        final int length = parameterArray.size();
        for (int i = 0; i < length; i++) {
          final RecordItem parameter = parameterArray.getRecordItem(i);
          final String name = parameter.getItem(0).toString();
          final String value = parameter.getItem(1).toString();
          // Entries with an empty name are skipped rather than passed to the transformer.
          if (name.length() > 0) {
            transformer.setParameter(name, value);
          }
        }

        //Transform
        session.log(Logger.LL_DEBUG, "JAVA", "XSLT", "XsltAddOn.execute", "transforming ...");
        time = new Date().getTime();
        transformer.transform(src, streamResult);
        time1 = new Date().getTime();
        session.log(Logger.LL_DEBUG, "JAVA", "XSLT", "XsltAddOn.execute", String.format("transformed in %d ms", (time1 - time)));
        // Restarting the clock at the end of the transform makes the next log line measure only
        // result conversion and attachment.
        time = time1;

        //Set result
        final SimpleItem resultItem;
        if (blobInOut) {
          resultItem = ItemFactory.createBlobItem(session);
          ((BlobItem) resultItem).setValueFromByteArray(((ByteArrayOutputStream) resultStream).toByteArray());
        } else {
          resultItem = ItemFactory.createStringItem(session);
          ((StringItem) resultItem).setValueFromString(resultStream.toString());
        }

        // The result is appended, so any items already in outputItem come before it.
        outputItem.addItem(resultItem);
        time1 = new Date().getTime();
        session.log(Logger.LL_DEBUG, "JAVA", "XSLT", "XsltAddOn.execute", String.format("result set in %d ms", (time1 - time)));
        } finally {
          //return the transformer to the pool
          TransformerLoader.getInstance().returnTransformer(script, transformer);
        }
      } catch (FactoryConfigurationError |
          TransformerException e) {
        // Only factory configuration and transformer errors are turned into a false result here;
        // parser setup exceptions from createXmlReader propagate to the caller.
        doErrorHandling(e, session, "0");
        result = false;
      }
    }

    return result;
  }

  /**
   * A fresh namespace-aware reader per call, with external general and parameter entities and
   * external DTD loading switched off, so parsing never fetches those external resources.
   */
  private static XMLReader createXmlReader() throws ParserConfigurationException, SAXException {
    final SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setNamespaceAware(true);
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    return factory.newSAXParser().getXMLReader();
  }

  /**
   * Static and synchronized, so concurrent add-on initializations unpack archives one at a time;
   * it expects the XSLTScript and XSLTProcessor elements to be present.
   */
  private static synchronized XSLTScript readConfiguration(Request request) {
    RequestElement config = request.getAdditionalConfiguration();
    RequestElement scriptConfig = config.getRequestElement("XSLTScript");
    RequestElement processor = config.getRequestElement("XSLTProcessor");

    String factory = processor.getAttribute("factory");
    XSLTExtractUtilities.unpackXSLTArchives(processor.getRequestElements("XSLTArchive"));

    return new XSLTScript(scriptConfig.getAttribute("name"), factory);
  }

  /**
   * Routes stack traces from the inherited error handling to the XSLT logger at debug level under
   * the given code.
   */
  @Override
  protected void printStackTrace(Throwable t, String code) {
    XSLTLogger.getInstance().debug(code, t);
  }
}
