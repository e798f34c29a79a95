/*
 * Binds the BPMN definitions root in the BPMN model namespace and exposes its process children as
 * a list.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.JsonDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A BPMN document (<code>bpmn/&lt;Process&gt;.bpmn.json</code>): the processes it defines.
 */
@XmlRootElement(name = "definitions", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnDefinitions extends BpmnElement implements JsonDocument {

    /**
     * The field name doubles as the element name, so each process child is collected here.
     */
    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnProcess> process;

    public List<BpmnProcess> getProcess() {
        return process;
    }
}
