/*
 * Renders documents with Apache FOP for a request pipeline. initialize reads the FOPProcessor
 * configuration, maps the renderer name to an output MIME type, sets up an optional XSLT script
 * and loads the FOP user configuration. execute takes the first blob of the input record and
 * streams it through a JAXP transformer into FOP's SAX handler. The rendered bytes go into a new
 * blob that is added to the output record. initialize must run before execute, because
 * fopProcessor and script are only set there.
 */
package ch.e2e.bridge.server.fop;

import ch.e2e.bridge.server.JavaAddOn;
import ch.e2e.bridge.server.Request;
import ch.e2e.bridge.server.RequestElement;
import ch.e2e.bridge.server.dataitem.BlobItem;
import ch.e2e.bridge.server.dataitem.ItemFactory;
import ch.e2e.bridge.server.dataitem.RecordItem;
import ch.e2e.bridge.server.session.Session;
import ch.e2e.bridge.server.xslt.TransformerLoader;
import ch.e2e.bridge.server.xslt.XSLTExtractUtilities;
import ch.e2e.bridge.server.xslt.XSLTScript;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

/**
 * Add-on for Apache FOP rendering processor
 */
public class FOPAddOn extends JavaAddOn {

    /**
     * Static, so every instance shares one factory; each initialize call sets its user config on
     * it, and the last call applies to all.
     */
    private static FopFactory fopFactory = FopFactory.newInstance();

    /**
     * The XSLT script applied before rendering, or null if none is configured
     */
    private XSLTScript script;
    
    /**
     * Holds the renderer MIME type and transformer factory name; execute reads both.
     */
    private FopProcessor fopProcessor;
    
    public FOPAddOn(String name) {
      super(name);
    }

    @Override
    protected void initialize(
      String name,
      Request request,
      ArrayList<String> initializeErrors
    ) {
      RequestElement config
        = request.getAdditionalConfiguration();
      RequestElement processor = config.getRequestElement("FOPProcessor");
      // The renderer name becomes a MIME type, e.g. "pdfrenderer" gives "application/pdf".
      String renderer = getRenderer(processor.getAttribute("renderer"));
      String transformerFactory = processor.getAttribute("transformerFactory");
      
      this.fopProcessor = new FopProcessor(renderer, transformerFactory);
      this.script = readXSLTConfiguration(
        config, transformerFactory, processor.getRequestElements("XSLTArchive")
      );
      // A failure to load the user config is added to initializeErrors instead of thrown;
      // fopProcessor and script stay set.
      try {
        FOPConfiguration configuration = new FOPConfiguration(
          processor.getAttribute("userconfig")
        );
        fopFactory.setUserConfig(configuration.getFile());
      } catch (Exception e) {
        initializeErrors.add(e.getMessage());
      }
    }

    @Override
    public boolean execute(
      RecordItem inputItem,
      RecordItem outputItem,
      Session session
    ) {
      boolean result = false;
      // Only the first blob of the input record is rendered.
      BlobItem input = inputItem.getBlobItem(0);
      InputStream in = input.getValueAsInputStream(InputStream.class);
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      // FOP writes through this buffer, so it must be flushed before out.toByteArray() or trailing
      // bytes would be missing.
      BufferedOutputStream bufOut = new BufferedOutputStream(out);
      try {
        Fop fop = fopFactory.newFop(fopProcessor.getRenderer(), bufOut);
        if (this.script == null) {
          renderWithoutXSLT(in, fop);
        } else {
          renderWithXSLT(in, fop, session);
        }
        bufOut.flush();
        BlobItem resultItem = ItemFactory.createBlobItem(session);
        resultItem.setValueFromByteArray(out.toByteArray());
        outputItem.addItem(resultItem);
        // Set only after the blob is added; any exception leaves false and is passed to
        // doErrorHandling with code "0".
        result = true;
      } catch (Exception e) {
        doErrorHandling(e, session, "0");
      } finally {
        // Each close has its own try, so a failing close neither skips the other nor changes the
        // result.
        try {in.close();} catch (Exception ignore) {}
        try {out.close();} catch (Exception ignore) {}
      }
      return result;
    }
    
    private void renderWithXSLT(
      InputStream in,
      Fop fop,
      Session session
    ) throws Exception {
      Transformer transformer
        = TransformerLoader
          .getInstance()
          .borrowTransformer(this.script, session);
      try {
        transform(in, fop, transformer);
      } finally {
        // The borrowed transformer is handed back in finally, even when the transform throws.
        TransformerLoader.getInstance().returnTransformer(script, transformer);
      }
    }
    
    private void renderWithoutXSLT(
      InputStream in,
      Fop fop
    ) throws Exception {
      // The transformer is created fresh for this call, so nothing has to be returned to the
      // loader.
      transform(
        in,
        fop,
        TransformerLoader
          .getInstance()
          .newTransformer(this.fopProcessor.getTransformerFactory())
      );
    }

    private void transform(
      InputStream in,
      Fop fop,
      Transformer transformer
    ) throws FOPException, TransformerException {
      StreamSource src = new StreamSource(in);
      // The transform's output goes as SAX events to FOP's handler, which renders into the Fop's
      // output stream.
      SAXResult res = new SAXResult(fop.getDefaultHandler());
      transformer.transform(src, res);
    }
    
    private String getRenderer(String renderer) {
      String result;
      // Matching ignores case; unknown names fall back to text/plain, and both PRINTRenderer and
      // PSRenderer produce PostScript.
      if (renderer.equalsIgnoreCase("AWTRenderer")) {
        result = "application/X-fop-awt-preview";
      } else if (renderer.equalsIgnoreCase("MIFRenderer")) {
        result = "application/mif";
      } else if (renderer.equalsIgnoreCase("PCLRenderer")) {
        result = "application/x-pcl";
      } else if (renderer.equalsIgnoreCase("PDFRenderer")) {
        result = "application/pdf";
      } else if (renderer.equalsIgnoreCase("PRINTRenderer")) {
        result = "application/postscript";
      } else if (renderer.equalsIgnoreCase("PSRenderer")) {
        result = "application/postscript";
      } else if (renderer.equalsIgnoreCase("SVGRenderer")) {
        result = "image/svg+xml";
      } else if (renderer.equalsIgnoreCase("TXTRenderer")) {
        result = "text/plain";
      } else if (renderer.equalsIgnoreCase("XMLRenderer")) {
        result = "application/X-fop-areatree";
      } else {
        result = "text/plain";
      }
      return result;
    }
    
    /**
     * @param config The configuration element
     * @param transformerFactory The name of the transformer factory
     * @param xsltArchives The XSLT archives
     * @return The XSLTScript
     */
    private synchronized XSLTScript readXSLTConfiguration(
      RequestElement config,
      String transformerFactory,
      ArrayList<RequestElement> xsltArchives
    ) {
      // Stays null without an XSLTScript element, so execute takes the path without XSLT.
      XSLTScript result = null;
      RequestElement scriptConfig = config.getRequestElement("XSLTScript");
      if (scriptConfig != null) {
          result = new XSLTScript(
            scriptConfig.getAttribute("name"), transformerFactory
          );
      }
      // Archives are unpacked whether or not a script is configured.
      XSLTExtractUtilities.unpackXSLTArchives(xsltArchives);
      return result;
  }
    
    @Override
    protected void printStackTrace(Throwable t, String code) {
      // Stack traces go to the FOP logger at debug level, tagged with the error code.
      FopLogger.getInstance().debug(code, t);
    }

}
