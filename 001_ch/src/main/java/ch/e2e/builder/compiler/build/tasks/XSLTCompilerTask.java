package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.XSLTErrorHandler;
import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.tools.TransformerFactory;
import ch.e2e.builder.compiler.xsltinterface.Cache;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.builder.compiler.xsltinterface.XSLTOutput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.logging.PerformanceLogger;
import ch.e2e.transformer.TransformerLoadException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Superclass for compiler tasks that execute XSLT commands. The two task
 * subclasses {@link BeforeXSLTTask} and {@link AfterXSLTTask} can be set to run
 * before and after this task.
 * 
 */
public abstract class XSLTCompilerTask extends CompilerTask {

	/** The id of the transformer to use. */
	protected abstract String getTransformerId();
	
	/** The message code for the status message. */
	protected abstract String getStatusMessageCode();
	
	/**
	 * The default source for this task. Used if there is no before task
	 * and source is not specified.
	 * 
	 * @return Default source.
	 */
	protected abstract File getDefaultSource();
	
	/** The next task id. */
	private static int taskIdCounter = 0;
	
	/** Task to run before this one. */
	private BeforeXSLTTask beforeXSLTTask;
	
	/** Task to run after this one is finished. */
	private AfterXSLTTask afterXSLTTask;
	
	/** The file to transform. */
	private File source;
	
	/** Output file. */
	private File dest;
	
	/** The transformation result. */
	private DOMResult result;

	@Override
	public void setUmlDocument(UmlDocument umlDocument) {
	    super.setUmlDocument(umlDocument);
	    if (beforeXSLTTask != null) {
	        beforeXSLTTask.setUmlDocument(umlDocument);
	    }
	    if (afterXSLTTask != null) {
	        afterXSLTTask.setUmlDocument(umlDocument);
	    }
	}
    /**
     * Get the file to transform.
     * 
     * @return The source file.
     */
    public File getSource() {
        if (source != null)
            return source;
        return getDefaultSource();
    }

    /**
     * Set the file to transform. Overrides default.
     * 
     * @param source The source file to set.
     */
    public void setSource(File source) {
        this.source = source;
    }

    /**
     * Get the output file.
     * 
     * @return The output file.
     */
    public File getDest() {
        return dest;
    }

    /**
     * Set the output file.
     * 
     * @param dest The output file to set.
     */
    public void setDest(File dest) {
        this.dest = dest;
    }

    /**
     * Run this task before this one.
     * 
     * @param task The task to run before this one.
     */
    void setBeforeXSLTTask(BeforeXSLTTask task) {
        beforeXSLTTask = task;
    }

    /**
     * Run this task after this one.
     * 
     * @param task The task to run after this one.
     */
    void setAfterXSLTTask(AfterXSLTTask task) {
        afterXSLTTask = task;
    }

    /**
     * Get the result of the transformation. Method is needed by
     * {@link AfterXSLTTask}.
     * 
     * @return The result of the transformation.
     */
    public DOMResult getResult() {
        return result;
    }

    @Override
    protected void executeTask(int i) throws BuildException {
        //set status message 
        UmlDocument umlDocument = this.getUmlDocument();
        String id = "";
        if (umlDocument != null) {
            id = umlDocument.getName();
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("document.name", umlDocument.getDocumentName());
            param.put("absolute path", umlDocument.getAbsolutePath());
            SendStatusEvent sendStatusEvent = new SendStatusEvent(this, this.getStatusMessageCode(), param);
            EventController.fire(sendStatusEvent);
        }
        
        try {
            long startTime = PerformanceLogger.start(getCompilerId() + ".transform", id);
            StreamSource source = null;
            if (this.getSource() != null)
                source = new StreamSource(this.getSource());

            if (beforeXSLTTask != null) {
                beforeXSLTTask.execute(i);
                if (beforeXSLTTask.getErrorHandler().getErrorCount() > 0L)
                    return;
                source = beforeXSLTTask.getResultAsStreamSource();
            }

            if (source == null)
                throw new BuildException("Unable to find source for xslt compiler task: " + getClass().getSimpleName());

            this.result = transform(source);
            this.printResult(this.result.getNode());

            if (this.getDest() != null) {
                DomUtilities.serialize(this.getDest(), result.getNode(), true);
            }

            if (getErrorHandler().getErrorCount() == 0L && afterXSLTTask != null) {
                afterXSLTTask.setSource((Document) this.result.getNode());
                afterXSLTTask.execute(i);
            }

            PerformanceLogger.stop(getCompilerId() + ".transform", id, startTime);
        } catch (TransformerException e) {
            throw new BuildException(e);
        } catch (Exception e) {
            this.showFatalError(e.getMessage() == null ? "null" : e.getMessage());
            throw new BuildException(e);
        }

    }

    private DOMResult transform(StreamSource source) throws TransformerException, TransformerLoadException, IOException {
        DOMResult result = new DOMResult();
        Transformer transformer = this.getTransformer(this.getTransformerId());

        String taskId = "XSLTCompilerTask-" + taskIdCounter++;

        XSLTErrorHandler errorHandler = XSLTOutput.addXsltErrorHandler(taskId);

        XSLTInput.setCurrentXmiFile(this.getUmlDocument(), taskId);

        transformer.setParameter("taskId", taskId);

        try {
            transformer.transform(source, result);
        } catch (Exception e) {
            this.showFatalError(e.getMessage());
            this.getErrorHandler().error(e);
            Logging.logger.throwing(getClass().getName(), "executeTask", e); //$NON-NLS-1$
        } finally {
            errorHandler.addTo(getErrorHandler());
            XSLTOutput.removeXsltErorHandler(taskId);
            Cache.deleteTaskCaches(taskId);
            XSLTInput.removeCurentXmiFile(taskId);
        }

        return result;
    }
    
    private Transformer getTransformer(String id) throws TransformerLoadException {
        return TransformerFactory.getInstance().getTransformer(id);
    }
     
    
    @Override
    public boolean isUpToDate() {
        
        //Check for the source and its last modified datetime
        long sourceLastModified = 0L;
        if (this.beforeXSLTTask != null) {
            sourceLastModified = this.beforeXSLTTask.getSourceLastModified();
        } else if (this.getSource() != null && this.getSource().exists()) {
            sourceLastModified = this.getSource().lastModified();
        }
        
        if (sourceLastModified == 0L) {
            return false;
        }
        
        //Check for the result and its last modified datetime
        long resultLastModified = 0L;
        if (this.afterXSLTTask != null) {
            resultLastModified = this.afterXSLTTask.getResultLastModified();
        } else if (this.getDest() != null && this.getDest().exists()) {
            resultLastModified = this.getDest().lastModified();
        }
        
        // resultLastModified == 0 that is "no result" file will always return false
        return resultLastModified > sourceLastModified;
    }
    
}
