/*
 * Maps a BPMN lane set, a container for a list of lanes; together with the child lane sets of
 * BpmnLane it closes the recursion that describes nested lanes.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "laneSet", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnLaneSet extends BpmnElement {

	@XmlElement(name="lane", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private List<BpmnLane> lane;

	public List<BpmnLane> getLane() {
		return lane;
	}
	public void setLane(List<BpmnLane> lane) {
		this.lane = lane;
	}
}
