/*
 * Binds a BPMN message event definition and its messageRef attribute.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import javax.xml.bind.annotation.XmlAttribute;

public class BpmnMessageEventDefinition extends BpmnElement {

    @XmlAttribute
    private String messageRef;
}
