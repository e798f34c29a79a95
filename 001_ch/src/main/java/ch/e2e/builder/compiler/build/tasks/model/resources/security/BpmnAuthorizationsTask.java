/*
 * Derives a BPMN process's authorizations JSON under resources/ from that process's BPMN XML,
 * using the model.resources.security.authorizations.bpmn XSLT.
 */
package ch.e2e.builder.compiler.build.tasks.model.resources.security;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class BpmnAuthorizationsTask extends XSLTTask {

    public static Boolean select(final String id) {
        return id.startsWith("resources/") && id.endsWith(".bpmn.authorizations.json");
    }

    public BpmnAuthorizationsTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".bpmn.authorizations.json";
    }

    @Override
    protected String getTransformerId() {
        return "model.resources.security.authorizations.bpmn";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = new HashSet<>();
        // The single input is the BPMN XML for the process named by the destination once its
        // extension is removed, so order.bpmn.authorizations.json reads the XML for order.
        result.add(Files.bpmn__PROCESS_bpmn_xml(getDestinationFileNameWithoutExtension()));
        return result;
    }
}
