/*
 * Builds the .activity.wr.xml document for an activity. It reads the sibling JSON source as an
 * XumlActivity and keeps only the nodes that are XumlCallAction instances. It passes those to the
 * inherited setCalledOperation, which binds each resolvable operation call to a library operation
 * or records model errors. The resolved document is written only if no errors were recorded, and
 * ActivityXmiPartTask then reads this output.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.xuml.XumlActivity;
import ch.e2e.builder.compiler.document.json.xuml.XumlCallAction;
import ch.e2e.dom.DomUtilities;

import java.util.stream.Collectors;

import javax.xml.transform.dom.DOMResult;

/**
 * The Class ActivityWithReferencesTask generates an xml document with additional references for the class Activity
 */
public class ActivityWithReferencesTask extends BehaviorWithReferenceTask implements XSLTTransformSource {

    public static Boolean select(String relativePath){
        return relativePath.endsWith(".activity.wr.xml");
    }

    public ActivityWithReferencesTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".activity.wr.xml";
    }

    @Override
    public String getSourceId() {
        // The input is the destination path without its extension plus .activity.xml.
        return getDestinationFilePathWithoutExtension() + ".activity.xml";
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        try {
            JsonDocumentSource source = (JsonDocumentSource) getSource(getSourceId());
            // A missing source ends the task without output or error.
            if (source == null) {
                return;
            }
            XumlActivity document = source.getJsonDocument(XumlActivity.class);

            // Activity nodes are mixed, so the call actions are filtered out of them and cast. A
            // node list without calls yields an empty list, which still refreshes idlSources.
            setCalledOperation(document.getNodes().stream().filter(XumlCallAction.class::isInstance).map(e -> (XumlCallAction) e).collect(Collectors.toList()));

            // An error recorded by the resolution step blocks the write.
            if (!getErrorHandler().hasErrors()) {
                result = new DOMResult();
                JaxbUtils.marshalXml(document, result);
                DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
            }
        } catch (Exception e) {
            // Failures from the cast, the JSON read, marshalling or serialization are reported
            // instead of thrown.
            getErrorHandler().error(e);
        }
    }

}
