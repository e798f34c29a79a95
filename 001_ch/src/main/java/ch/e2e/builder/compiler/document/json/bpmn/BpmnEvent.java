/*
 * Maps a BPMN event: a name attribute plus optional message and timer event definitions, read as
 * child elements in the BPMN model namespace. Either definition is null when its child element is
 * absent, so callers have to check both; BpmnBoundaryEvent extends this class with
 * boundary-specific data.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "event", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnEvent extends BpmnElement {

    @XmlAttribute
    private String name;

    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private BpmnMessageEventDefinition messageEventDefinition;

    @XmlElement(namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private BpmnTimerEventDefinition timerEventDefinition;

    public String getName() {
        return name;
    }

    public BpmnMessageEventDefinition getMessageEventDefinition() {
        return messageEventDefinition;
    }

    public BpmnTimerEventDefinition getTimerEventDefinition() {
        return timerEventDefinition;
    }
}
