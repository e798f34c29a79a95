/*
 * Binds the extension elements of a BPMN boundary event and adds nothing to BpmnExtension.
 */
package ch.e2e.builder.compiler.document.json.bpmn.extension;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnExtensionBoundaryEvent extends BpmnExtension {
}
