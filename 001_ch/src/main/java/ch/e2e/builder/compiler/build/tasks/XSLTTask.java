/*
 * Base for cacheable tasks that run an XSLT transformer, chosen by the subclass through
 * getTransformerId, and write the output to an .xml destination file. executeTask first builds the
 * input: either the single source's own XSLT source, or a generated wrapper document holding
 * destination metadata, parameters and every source's content. It then calls transform, which
 * registers an error handler for a fresh task id, runs the transformer, and finally forwards and
 * removes that handler and the caches for the id. Through getXSLTTransformSource the task offers
 * its destination file as input to other tasks.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.tools.TransformerFactory;
import ch.e2e.builder.compiler.xsltinterface.Cache;
import ch.e2e.builder.compiler.xsltinterface.XSLTOutput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.transformer.TransformerLoadException;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Superclass for cacheable tasks that transform their sources with an XSLT
 * transformer into the destination file.
 * 
 */
public abstract class XSLTTask extends CacheAbleTask implements XSLTTransformSource {

    public XSLTTask(SourceManager aSourceManager, String aId) {
        super(aSourceManager, aId);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xml";
    }

    /**
     * Transform the sources of this task into the destination file.
     */
    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            // Failures while building the source or transforming are passed to the error handler
            // rather than thrown, so no BuildException comes from them here.
            transform(this.getTransformSource(), new StreamResult(this.getDestinationFile()));
        } catch (Exception e) {
            this.getErrorHandler().error(e);
        }
        // Request a garbage collection after the transform
        System.gc();
    }

    /**
     * Subclasses return true to pass their one source straight to the transformer instead of
     * wrapping it.
     */
    protected boolean isSingleSource() {
        return false;
    }

    protected Source getTransformSource() throws Exception {
        Set<String> sourceSet = this.getSourceSet();
        if (isSingleSource()) {
            // Only the first key of the set is used; with an empty set, iterator().next() throws
            // NoSuchElementException, which executeTask then reports as an error.
            return ((XSLTTransformSource) this.getSource(sourceSet.iterator().next())).getXSLTTransformSource();
        }

        // The wrapper's root element carries this task's id and the destination folder, name,
        // extension and name without extension, so the stylesheet can read them.
        Document document = DomUtilities.newDocument("http://elrorio-group.com/xuml", "xuml:sources");
        Element sources = document.getDocumentElement();
        sources.setAttribute("id", this.getId());
        sources.setAttribute("folder", this.getDestinationFolder());
        sources.setAttribute("name", this.getDestinationFileName());
        sources.setAttribute("extension", this.getDestinationFileExtension());
        sources.setAttribute("nameWithoutExtension", this.getDestinationFileNameWithoutExtension());
        
        // Each parameter becomes an attribute through toString, so every value must be non-null;
        // the same map is also given to the transformer in transform.
        Element paramters = document.createElementNS("http://elrorio-group.com/xuml", "xuml:parameters");
        for (Map.Entry<String, Object> entry : this.getTransformParameters().entrySet()) {
            paramters.setAttribute(entry.getKey(), entry.getValue().toString());
        }
        sources.appendChild(paramters);
        
        for (String sourceKey : sourceSet) {
            Element source = document.createElementNS("http://elrorio-group.com/xuml", "xuml:source");
            sources.appendChild(source);
            source.setAttribute("id", sourceKey);
            // The key splits at its last slash: "a/b/c.xml" gives folder "a/b" and name "c.xml",
            // while "c.xml" gives folder "" and name "c.xml".
            if( sourceKey.lastIndexOf("/") >= 0 ) {
                source.setAttribute("folder", sourceKey.substring(0, sourceKey.lastIndexOf("/")) );
                source.setAttribute("name", sourceKey.substring(sourceKey.lastIndexOf("/") + 1) );
            } else {
                source.setAttribute("folder", "" );
                source.setAttribute("name", sourceKey);
            }

            
            ch.e2e.builder.compiler.build.tasks.source.Source taskSource = this.getSource(sourceKey);
            // A source that is neither kind of source keeps only its id, folder and name
            // attributes, with no content.
            if(taskSource instanceof XSLTTransformSource) {
                //this task is validated as XSLTTransformSource
                // we have to extract the source from it
                Node node = XSLTTransformSource.getNode(((XSLTTransformSource)taskSource).getXSLTTransformSource());
                
                // If this is the DOCUMENT_NODE we have to get its documentElement first
                Element element = (node instanceof Document) ? ((Document) node).getDocumentElement() : (Element) node;
                
                // Now import the node into the document
                element = (Element) document.importNode(element, true);
                
                // The element is deep-imported first because DOM refuses to append a node owned by
                // another document.
                source.appendChild(element);
                
            } else if(taskSource instanceof InputStreamSource) {
                //this task is validated as InputStreamSource -> TEXT
                Element json = document.createElementNS("http://elrorio-group.com/xuml", "xuml:text");
                InputStream inputStream = ((InputStreamSource)taskSource).getInputStream();
                // Joining with "\n" turns CRLF endings into "\n" and drops the final line
                // terminator. The reader decodes with the platform default charset.
                json.setTextContent(new BufferedReader(new InputStreamReader(inputStream))
                    .lines()
                    .collect(Collectors.joining("\n")) );
                source.appendChild(json);
            }
        }
        // Serialize the sources document for developers
        if (Boolean.getBoolean("ch.e2e.builder.development") || this.isDebug()) {
            try {
                DomUtilities.serialize(new File(this.getDestinationFile().getPath() + ".sources"), document, true);
            }
            catch (Exception ex) {
                // Due to this being a development feature we can ignore such errors...
            }
        }
        return new DOMSource(document);
    }
    
    /** The id of the transformer to use. */
    protected abstract String getTransformerId();

    private Transformer getTransformer(String id) throws TransformerLoadException {
        return TransformerFactory.getInstance().getTransformer(id);
    }
    
    /**
     * By default there are no parameters; overrides feed both the wrapper attributes and the
     * transformer parameters.
     */
    protected Map<String, Object> getTransformParameters(){
        return new HashMap<String, Object>();	
    }	      
    
    /** The next task id. */
    private static int taskIdCounter = 0;
    
    protected void transform(Source source, Result result) throws TransformerLoadException {

        Transformer transformer = this.getTransformer(this.getTransformerId());

        // The counter is static, so ids differ across all XSLTTask instances in the JVM; for
        // example the first two transforms get "XSLTTask-0" and "XSLTTask-1".
        String taskId = "XSLTTask-" + taskIdCounter++;

        XSLTErrorHandler errorHandler = XSLTOutput.addXsltErrorHandler(taskId);

        // taskId is set before the subclass parameters, so a subclass parameter with the same name
        // would replace it.
        transformer.setParameter("taskId", taskId);
        
        for (Map.Entry<String, Object> entry : this.getTransformParameters().entrySet()) {
            transformer.setParameter(entry.getKey(), entry.getValue());
        }

        try {
            // Transform failures are reported and logged, not thrown, so the caller carries on.
            transformer.transform(source, result);
        } catch (Exception e) {
            this.getErrorHandler().error(e);
            Logging.logger.throwing(getClass().getName(), "executeTask", e); //$NON-NLS-1$
        } finally {
            // The XSLT messages gathered under this id are copied to the task's handler first;
            // then the handler and caches for the id are dropped so they do not pile up across
            // tasks.
            errorHandler.addTo(getErrorHandler());
            XSLTOutput.removeXsltErorHandler(taskId);
            Cache.deleteTaskCaches(taskId);
        }

    }

    @Override
    public Source getXSLTTransformSource() {
        try {
            // Returns null if the destination file cannot be resolved, instead of throwing.
            return new StreamSource(this.getDestinationFile());
        } catch (Exception e) {
            return null;
        }
    }
	
}
