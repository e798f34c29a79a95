/*
 * Maps a BPMN lane, which with BpmnLaneSet forms a recursive tree: a lane may hold child lane
 * sets, each of which lists further lanes. Besides its name, a lane lists the ids of the flow
 * nodes it contains as plain strings and carries extension elements read into BpmnExtensionLane.
 * Unlike the event and gateway mappings it has setters, so the tree can also be built or changed
 * in code.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.json.bpmn.extension.BpmnExtensionLane;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "lane", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnLane extends BpmnElement {

	@XmlAttribute
    private String name;

	/**
	 * Walking nested lanes means alternating between this list and BpmnLaneSet.getLane at each
	 * level.
	 */
	@XmlElement(name="childLaneSet", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnLaneSet> childLaneSet;

	/**
	 * Each entry is the text of one flowNodeRef child, an id rather than a link to the node
	 * object.
	 */
	@XmlElement(name="flowNodeRef", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<String> flowNodeRef;

	@XmlElement(name="extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private BpmnExtensionLane extensionElements;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public List<BpmnLaneSet> getChildLaneSet() {
		return childLaneSet;
	}
	public void setChildLaneSet(List<BpmnLaneSet> childLaneSet) {
		this.childLaneSet = childLaneSet;
	}

    public List<String> getFlowNodeRef() {
        return flowNodeRef;
    }
    public void setFlowNodeRef(List<String> flowNodeRef) {
        this.flowNodeRef = flowNodeRef;
    }

    public BpmnExtensionLane getExtensionElements() {
        return extensionElements;
    }
    public void setExtensionElements(BpmnExtensionLane extensionElements) {
        this.extensionElements = extensionElements;
    }
}
