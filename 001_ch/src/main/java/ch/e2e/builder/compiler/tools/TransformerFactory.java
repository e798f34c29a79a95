/*
 * Loads XSLT templates by identifier through a single shared instance, caches them when scripts
 * are kept, and hands out a fresh Saxon transformer on each request. Every public method reads
 * state through getInstance(), so all callers share one cache, one loader and one list of seen
 * source files. When keepScripts is false nothing is cached, and each build-start event clears the
 * cache and the seen-file list so the next build reloads everything.
 */
package ch.e2e.builder.compiler.tools;

import ch.e2e.builder.ActivateSaxon;
import ch.e2e.builder.base.message.SendMessageEvent;
import ch.e2e.builder.compiler.build.BuildProperties;
import ch.e2e.builder.compiler.build.event.BuildProcessStartEvent;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;
import ch.e2e.logging.LogWriter;
import ch.e2e.logging.PerformanceLogger;
import ch.e2e.resource.Properties;
import ch.e2e.transformer.TransformerLoadException;
import ch.e2e.transformer.TransformerLoader;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.logging.Level;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;

import net.sf.saxon.jaxp.TransformerImpl;
import net.sf.saxon.serialize.MessageEmitter;

public class TransformerFactory implements EventExecuter, Logging
{
    /**
     * Runs once at class load, before any loader is built, so that Saxon is activated for the
     * templates compiled below.
     */
    static
    {
        ActivateSaxon.activate();
    }

    private static TransformerFactory instance;

    private Properties transformerProperties;
    private TransformerLoader transformerLoader;
    private boolean keepScripts;

    /**
     * Template cache keyed by transformer identifier; written only when keepScripts is true.
     */
    private HashMap<String, Templates> transformers =
            new HashMap<String, Templates>();
    /**
     * Source files already reported by reload(); compared with equals() via contains().
     */
    private ArrayList<Object> srcFiles = new ArrayList<Object>();

    private TransformerFactoryErrorListener errorListener;

    private TransformerFactory(Properties properties)
    {
        // Registers for build-start events so that execute() can reset the caches.
        EventController.register(this, BuildProcessStartEvent.class);

        transformerProperties = properties;

        // The compiler property wins; the regtest property is only a fallback when the compiler
        // one is unset.
        String xmlpath = System.getProperty("ch.e2e.builder.compiler.xmlpath");

        if (xmlpath == null)
        {
            xmlpath = System
                    .getProperty("ch.e2e.builder.regtest.compiler.xmlpath");
        }

        transformerLoader = new TransformerLoader(xmlpath,
                transformerProperties, getClass().getClassLoader());

        errorListener = new TransformerFactoryErrorListener();
        transformerLoader.setErrorListener(errorListener);

        String keepScripts = System.getProperty(
                "ch.e2e.builder.compiler.keep.scripts");
        if (keepScripts == null)
        {
            keepScripts = System.getProperty(
                    "ch.e2e.builder.regtest.compiler.keep.scripts");
        }
        // Defaults to true when neither property is set; otherwise Boolean.valueOf means only
        // "true" in any case keeps scripts, so "yes" yields false.
        this.keepScripts = keepScripts == null ? true
                : Boolean.valueOf(keepScripts);
    }

    /**
     * Lazily creates the single instance from BuildProperties on first call, with no locking.
     */
    public static TransformerFactory getInstance()
    {
        if (instance == null)
        {
            instance = new TransformerFactory(BuildProperties.getInstance());
        }
        return instance;
    }

    /**
     * Swaps in the caller's listener for loading only; the finally block restores the default
     * listener even when loading throws, so later loads report through compiler messages again.
     */
    public Transformer getTransformer(String transformerId,
            ErrorListener errorListener) throws TransformerLoadException
    {
        TransformerFactory loader = TransformerFactory.getInstance();
        loader.transformerLoader.setErrorListener(errorListener);

        Transformer transformer = null;
        try
        {
            transformer = getTransformer(transformerId);
        }
        finally
        {
            loader.transformerLoader
                    .setErrorListener(loader.errorListener);
        }
        return transformer;
    }

    public Transformer getTransformer(String transformerId)
            throws TransformerLoadException
    {
        Templates templates = getInstance().transformers.get(transformerId);
        if (templates == null)
        {
            // Times only the actual load, not cache hits.
            long start = PerformanceLogger.start(
                    "TransformerFactory.getTransformer", transformerId);
            templates = getInstance().transformerLoader
                    .getTemplates(transformerId);
            PerformanceLogger.stop("TransformerFactory.getTransformer",
                    transformerId, start);

            if (templates == null)
            {
                String message = "Could not load " + transformerId
                        + " transformer.";
                throw new TransformerLoadException(message);
            }

            // Without this step every call recompiles the templates.
            if (keepScripts)
            {
                getInstance().transformers.put(transformerId, templates);
            }
        }

        Transformer transformer = null;
        try
        {
            // A new Transformer per call, so callers never share transformer state even when the
            // templates are cached.
            transformer = templates.newTransformer();
            transformer.setErrorListener(new TransformerErrorListener());

            // For Saxon's implementation, xsl:message output is redirected to the log at FINE,
            // tagged with the transformer identifier.
            if (transformer instanceof TransformerImpl)
            {
                MessageEmitter emitter = new MessageEmitter();
                emitter.setWriter(new LogWriter(logger, Level.FINE,
                        Transformer.class.getName(), transformerId));

                ((TransformerImpl)transformer).getUnderlyingController()
                        .setMessageEmitter(emitter);
            }

        }
        catch (TransformerException e)
        {
            throw new TransformerLoadException("Could not load the transformer \""
                    + transformerId + "\"", e);
        }

        return transformer;
    }

    /**
     * Returns true only the first time a given file is seen and only when scripts are not kept; a
     * repeated file always gives false until execute() clears the list.
     */
    public boolean reload(Object srcFile)
    {
        boolean result = false;
        if (!getInstance().srcFiles.contains(srcFile))
        {
            getInstance().srcFiles.add(srcFile);
            result = !getInstance().keepScripts;
        }
        return result;
    }

    public boolean reloadScripts()
    {
        return !getInstance().keepScripts;
    }

    public String getString(String key)
    {
        return getInstance().transformerProperties.getString(key);
    }

    /**
     * Ignores the event type; with keepScripts true it does nothing, so the cache lives for the
     * whole process.
     */
    public void execute(EventObject event)
    {
        if (!getInstance().keepScripts)
        {
            instance.transformers.clear();
            instance.srcFiles.clear();
        }
    }

    public void removeTransformer(String transformerId)
    {
        instance.transformers.remove(transformerId);
    }

    /**
     * Set on every created transformer, so errors during transformation are discarded here rather
     * than reported.
     */
    private static class TransformerErrorListener implements ErrorListener
    {

        public void error(TransformerException tEx)
        {
            // ignore all errors in transformer execution
        }

        public void fatalError(TransformerException tEx)
        {
            // ignore all errors in transformer execution
        }

        public void warning(TransformerException tEx)
        {
            // ignore all errors in transformer execution
        }
    }

    /**
     * Reports loading problems as compiler message events with severity "error", "fatalerror" or
     * "warning", using the message text with its location.
     */
    private static class TransformerFactoryErrorListener implements ErrorListener
    {

        public void error(TransformerException tEx)
        {
            EventController.fire(new SendMessageEvent(this,
                    tEx.getMessageAndLocation(), null, "error", "compiler",
                    "compiler.message.view"));
        }

        public void fatalError(TransformerException tEx)
        {
            EventController.fire(new SendMessageEvent(this,
                    tEx.getMessageAndLocation(), null, "fatalerror", "compiler",
                    "compiler.message.view"));
        }

        public void warning(TransformerException tEx)
        {
            EventController.fire(new SendMessageEvent(this,
                    tEx.getMessageAndLocation(), null, "warning", "compiler",
                    "compiler.message.view"));
        }
    }
}
