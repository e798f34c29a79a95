/*
 * Builds pooled stylesheet transformers, with an XSLTScript as the pool key. makeObject resolves
 * the script's factory class name to a cached TransformerFactory, compiles the named file into a
 * Transformer, and logs the load time through the script's session. Factories are cached in one
 * static map shared by every instance.
 */
package ch.e2e.bridge.server.xslt;

import java.io.File;
import java.util.Date;
import java.util.HashMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

public class XSLTTransformerFactory extends BaseKeyedPoolableObjectFactory<XSLTScript, Transformer> {
    /**
     * Keyed by factory class name; a name whose class failed to load is stored with the default
     * factory, so later lookups skip the retry and the log line.
     */
    private static HashMap<String, TransformerFactory> transformerFactories = new HashMap<>();

    @Override
    public Transformer makeObject(XSLTScript xsltScript) throws Exception {
        long time = new Date().getTime();
        TransformerFactory factory = getTransformerFactory(xsltScript.getTransformerFactory());
        Transformer transformer = factory.newTransformer(getSource(xsltScript));
        long time1 = new Date().getTime();
        // Elapsed wall-clock milliseconds, e.g. a start of 1000 and an end of 1042 log 42 ms; a
        // null session makes this throw.
        xsltScript.getSession().log(5L, "JAVA", "XSLT", "XSLTTransformerFactory.makeObject", String.format("transformer loaded in %d ms", time1 - time));
        return transformer;
    }

    @Override
    public boolean validateObject(XSLTScript key, Transformer obj) {

        boolean back = super.validateObject(key, obj);

        return back;
    }

    @Override
    public void destroyObject(XSLTScript key, Transformer adapter) throws Exception {
        super.destroyObject(key, adapter);
    }

    public static TransformerFactory getTransformerFactory(String factoryClassName) {
        TransformerFactory transformerFactory = transformerFactories.get(factoryClassName);
        if (transformerFactory == null) {
            try {
                Class<?> factoryClass = Class.forName(factoryClassName);
                transformerFactory = (TransformerFactory) factoryClass.newInstance();

                transformerFactories.put(factoryClassName, transformerFactory);
            } catch (Exception e) {
                try {
                    XSLTLogger.getInstance().info("3", String.format("Could not load the TransformerFactory '%s', loading default factory", factoryClassName));
                    // If this fallback also fails, null is returned and nothing is cached, so the
                    // next call retries.
                    transformerFactory = TransformerFactory.newInstance();
                    transformerFactories.put(factoryClassName, transformerFactory);
                } catch (Exception e1) {

                    XSLTLogger.getInstance().error("3", "Caught a " + e.getClass().getName() + ": " + e.getMessage(), e);
                }
            }
        }
        return transformerFactory;
    }

    private StreamSource getSource(XSLTScript xsltScript) {

        String name = xsltScript.getName();
        File xsltSrcDir = new File("repository/xslt/src");
        // The relative path resolves against the process working directory.
        File xsltFile = new File(xsltSrcDir, name);

        return new StreamSource(xsltFile);

    }
}
