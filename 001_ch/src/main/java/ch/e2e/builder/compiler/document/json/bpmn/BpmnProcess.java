/*
 * Binds a BPMN process element in the BPMN model namespace. Each kind of child is collected into a
 * list named after its tag. Only the name and the user tasks have getters.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.json.bpmn.extension.BpmnExtensionProcess;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "process", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnProcess extends BpmnElement {

    @XmlAttribute
    private String name;

    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnLaneSet> laneSet;

    /**
     * Start and end events share BpmnEvent; only the field name tells them apart.
     */
    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnEvent> startEvent;

    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnEvent> endEvent;

    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnUserTask> userTask;

    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnBoundaryEvent> boundaryEvent;

    /**
     * Exclusive and parallel gateways share BpmnGateway and are kept apart by field name.
     */
    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnGateway> exclusiveGateway;

    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnGateway> parallelGateway;

    /**
     * Maps the extensionElements child onto the process-specific extension type.
     */
    @XmlElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private BpmnExtensionProcess extensionElements;

    public String getName() {
        return name;
    }

    public List<BpmnUserTask> getUserTask() {
        return userTask;
    }
}
