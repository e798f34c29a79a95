/*
 * Maps a BPMN boundary event. To the name and event definitions inherited from BpmnEvent it adds
 * the id of the element the event is attached to, and extension elements read into
 * BpmnExtensionBoundaryEvent.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.json.bpmn.extension.BpmnExtensionBoundaryEvent;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "boundaryEvent", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnBoundaryEvent extends BpmnEvent {

    /**
     * Holds only the raw id text of the host element; nothing here resolves it to that element.
     */
    @XmlAttribute
    private String attachedToRef;

    @XmlElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private BpmnExtensionBoundaryEvent extensionElements;

    public String getAttachedToRef() {
        return attachedToRef;
    }

    public BpmnExtensionBoundaryEvent getExtensionElements() {
        return extensionElements;
    }
}
