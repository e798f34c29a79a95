/*
 * Maps a BPMN gateway to its inherited id and its name attribute; no other gateway data is read.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "gateway", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnGateway extends BpmnElement {

    @XmlAttribute
    private String name;

    public String getName() {
        return name;
    }
}
