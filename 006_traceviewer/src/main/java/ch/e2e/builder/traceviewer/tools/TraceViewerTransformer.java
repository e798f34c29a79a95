package ch.e2e.builder.traceviewer.tools;

import ch.e2e.builder.traceviewer.xsltinterface.XSLTInput;
import ch.e2e.builder.traceviewer.xsltinterface.XSLTOutput;
import ch.e2e.transformer.ExtensionFunctionFactory;
import ch.e2e.transformer.TransformerLoadException;
import ch.e2e.transformer.TransformerLoader;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Execution of xslt scripts. Transformers
 * are loaded through the TransformerLoader and cached
 * unless an xml path is configured.
 */
public class TraceViewerTransformer
{
    public static final String XML_line = "line";

    private static TraceViewerTransformer instance = new TraceViewerTransformer();
    private TransformerLoader transformerLoader;
    private String xmlpath;
    private HashMap<String, Transformer> transformers;
    private ErrorListener errorListener;

    private TraceViewerTransformer()
    {
        try
        {
            xmlpath = System.getProperty("ch.e2e.builder.traceviewer.xmlpath");
        }
        catch (MissingResourceException e)
        {
        }
        
        ExtensionFunctionFactory.activate(XSLTInput.class, XSLTOutput.class);
        transformerLoader = new TransformerLoader(xmlpath, getClass().getClassLoader());
        transformers = new HashMap<>();
        errorListener = new TransformerErrorListener();
    }

    /**
     *  Get instance of the singleton
     * @return instance
     */
    public static TraceViewerTransformer getInstance()
    {
        return instance;
    }

    /**
     * Transform given source with desired transformer by name.
     * If the transformers has been executed before it's not necessary to reload it.
     * @param script   Filename of the desired script.
     * @param source   Reader providing the document to transform.
     * @param parameterMap parameter map
     * @return String with the text of all line elements of the result, one per line
     * @throws TransformerException transform error
     * @throws IOException transform error
     * @throws TransformerLoadException transform error
     */
    public String transformScript(String script, Reader source, Map<String,String> parameterMap)
            throws TransformerException, IOException, TransformerLoadException
    {
        Transformer  transformer = getTransformer(script);
        StreamSource domSource = new StreamSource(source);
        XSLTInput.setParameter(parameterMap);
        DOMResult documentResult = new DOMResult();
        transformer.transform(domSource, documentResult);

        StringBuffer result = new StringBuffer();
        NodeList lines = ((Document) documentResult.getNode()).getDocumentElement().getElementsByTagName(XML_line);
        for (int i = 0, length = lines.getLength(); i < length; i++)
        {
            Element line = (Element)lines.item(i);
            if (line.getFirstChild() != null)
                result.append(line.getFirstChild().getNodeValue()).append("\n");
        }
        return result.toString();
    }    

    /**
     * Get a Transformer, if the xslt file has been execute before do not create
     * the transformer. If an xml path is configured, the transformer is always recreated.
     * @param  script Filename of the desired script
     * @return Transformer loaded transformer.
     * @throws TransformerLoadException transform error
     */
    private Transformer getTransformer(String script)
            throws TransformerLoadException
    {   
        Transformer transformer = transformers.get(script);
        if (transformer == null)
        {
            transformer = transformerLoader.getTransformer(script);
            transformer.setErrorListener(errorListener);
            // transformer is not cached when an xml path is set
            if (xmlpath == null)
                transformers.put(script, transformer);
        }

        return transformer;
    }

    private class TransformerErrorListener
        implements ErrorListener
    {
        public void warning(TransformerException e) {
            Logging.logger.warning("Caught a "+e.getClass().getName()+": "+e.getMessage());
            Logging.logger.throwing(getClass().getName(), "warning", e);
        }

        public void error(TransformerException e) {
            Logging.logger.severe("Caught a "+e.getClass().getName()+": "+e.getMessage());
            Logging.logger.throwing(getClass().getName(), "error", e);
        }

        public void fatalError(TransformerException e) {
            Logging.logger.severe("Caught a "+e.getClass().getName()+": "+e.getMessage());
            Logging.logger.throwing(getClass().getName(), "fatalError", e);
        }
    }
}
