package ch.e2e.transformer;

import java.io.File;
import java.net.URL;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import ch.e2e.resource.Properties;

/** Loads and compiles stylesheets by id.
 *
 * An id is mapped to a stylesheet file name by the transformer properties; without properties the id is the file
 * name. The stylesheet is read from the xml path folder if one is given and holds it, else from the class path.
 * Stylesheets are compiled with the JAXP transformer factory in effect for the class loader.
 */
public class TransformerLoader {

    private final String xmlPath;
    private final Properties transformerIds;
    private final ClassLoader loader;
    private ErrorListener errorListener;

    public TransformerLoader(String xmlPath, ClassLoader loader) {
        this(xmlPath, null, loader);
    }

    /** @param xmlPath           folder of the stylesheets, or <code>null</code> to load them from the class path
     *  @param transformerIds   maps ids to stylesheet file names, or <code>null</code> if the ids are the names
     */
    public TransformerLoader(String xmlPath, Properties transformerIds, ClassLoader loader) {
        this.xmlPath = xmlPath;
        this.transformerIds = transformerIds;
        this.loader = loader;
    }

    /** @param errorListener     receives the errors of the stylesheet compilation */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** Compile the stylesheet of an id
     *
     * @return the compiled stylesheet, or <code>null</code> if the id or its stylesheet is unknown
     * @throws TransformerLoadException if the stylesheet cannot be compiled
     */
    public Templates getTemplates(String id) throws TransformerLoadException {
        String fileName = transformerIds != null ? transformerIds.getProperty(id) : id;
        Source source = fileName != null ? getSource(fileName) : null;
        if (source == null) {
            return null;
        }
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        try {
            thread.setContextClassLoader(loader);
            TransformerFactory factory = TransformerFactory.newInstance();
            if (errorListener != null) {
                factory.setErrorListener(errorListener);
            }
            return factory.newTemplates(source);
        } catch (TransformerConfigurationException e) {
            throw new TransformerLoadException("Could not compile the stylesheet " + fileName + " of " + id, e);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private Source getSource(String fileName) {
        if (xmlPath != null) {
            File file = new File(xmlPath, fileName);
            if (file.isFile()) {
                return new StreamSource(file);
            }
        }
        URL url = loader.getResource(fileName);
        return url != null ? new StreamSource(url.toExternalForm()) : null;
    }

    /** Create a transformer of the stylesheet of an id
     *
     * @throws TransformerLoadException if the stylesheet is unknown or cannot be compiled
     */
    public Transformer getTransformer(String script) throws TransformerLoadException {
        Templates templates = getTemplates(script);
        if (templates == null) {
            throw new TransformerLoadException("Could not load " + script + " transformer.");
        }
        try {
            return templates.newTransformer();
        } catch (TransformerConfigurationException e) {
            throw new TransformerLoadException("Could not create the transformer " + script, e);
        }
    }

}
