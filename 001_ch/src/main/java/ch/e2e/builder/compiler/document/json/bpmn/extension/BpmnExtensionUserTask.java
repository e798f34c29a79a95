/*
 * Binds a user task's extension elements and exposes its form child, which is read from a separate
 * xuml namespace rather than the BPMN one.
 */
package ch.e2e.builder.compiler.document.json.bpmn.extension;

import ch.e2e.builder.compiler.document.json.bpmn.extension.xuml.BpmnXumlForm;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnExtensionUserTask extends BpmnExtension {

	@XmlElement(namespace = "http://elrorio-group.com/xuml")
    private BpmnXumlForm form;

	public BpmnXumlForm getForm() {
		return form;
	}
}
