/*
 * Binds a BPMN timer event definition and maps its extensionElements child onto the timer-specific
 * extension type.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import ch.e2e.builder.compiler.document.json.bpmn.extension.BpmnExtensionTimerEventDefinition;

import javax.xml.bind.annotation.XmlElement;

public class BpmnTimerEventDefinition extends BpmnElement {

    @XmlElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
    private BpmnExtensionTimerEventDefinition extensionElements;
}
