/*
 * Builds the .execution.wr.xml document for an execution. It reads the sibling JSON source as an
 * XumlExecution and hands its call actions to the inherited setCalledOperation. That method stores
 * a calledOperation reference on each resolved call or records model errors. The annotated
 * document is marshalled to XML and written only when the error handler holds no errors, and later
 * XSLT tasks read that file through getXSLTTransformSource.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn.executions;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel.BehaviorWithReferenceTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.xuml.XumlExecution;
import ch.e2e.dom.DomUtilities;

import javax.xml.transform.dom.DOMResult;

/**
 * The Class ExecutionWithReferencesTask generates an xml document with additional references for the class Execution
 */
public class ExecutionWithReferencesTask extends BehaviorWithReferenceTask implements XSLTTransformSource {

    public static Boolean select(String relativePath){
        return relativePath.endsWith(".execution.wr.xml");
    }

    public ExecutionWithReferencesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".execution.wr.xml";
    }

    @Override
    public String getSourceId() {
        // The input path is the destination path without its extension plus .execution.xml.
        return getDestinationFilePathWithoutExtension() + ".execution.xml";
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            JsonDocumentSource source = (JsonDocumentSource) getSource(getSourceId());
            // A missing source ends the task without writing a file or reporting an error.
            if (source == null) {
                return;
            }
            XumlExecution document = source.getJsonDocument(XumlExecution.class);

            // The list is passed unfiltered; setCalledOperation ignores entries that are not
            // operation calls and accepts a null list.
            setCalledOperation(document.getCallActions());

            // Any error recorded during resolution suppresses the output file.
            if (!getErrorHandler().hasErrors()) {
                // The DOMResult goes into the inherited field, the JAXB model is marshalled into
                // it, and its node is serialized to the destination.
                result = new DOMResult();
                JaxbUtils.marshalXml(document, result);
                DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
            }
        } catch (Exception e) {
            // Any exception, such as a failed cast of the source or a marshalling failure, is
            // reported to the error handler instead of leaving the method.
            getErrorHandler().error(e);
        }
    }

}
