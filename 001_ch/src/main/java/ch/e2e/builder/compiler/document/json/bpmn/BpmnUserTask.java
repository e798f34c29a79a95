/*
 * Binds a BPMN user task that can also be a root element and a JSON document. It carries the task
 * name and the extension elements, through which the task's form is reached.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.bpmn.extension.BpmnExtensionUserTask;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "userTask", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnUserTask extends BpmnElement implements JsonDocument {

    @XmlAttribute
    private String name;

    /**
     * Typed as the user task extension so that getForm can be called on it.
     */
    @XmlElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private BpmnExtensionUserTask extensionElements;

    public String getName() {
        return name;
    }

    public BpmnExtensionUserTask getExtensionElements() {
        return extensionElements;
    }
}
