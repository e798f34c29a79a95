/*
 * Maps the extension elements of a timer event definition, which may carry a timer, a scheduler or
 * both as children in the xuml namespace. Each field is null when its child element is absent, so
 * the code reading this object has to check which of the two was given.
 */
package ch.e2e.builder.compiler.document.json.bpmn.extension;

import ch.e2e.builder.compiler.document.json.bpmn.extension.xuml.BpmnXumlScheduler;
import ch.e2e.builder.compiler.document.json.bpmn.extension.xuml.BpmnXumlTimer;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnExtensionTimerEventDefinition extends BpmnExtension {

	@XmlElement(namespace = "http://elrorio-group.com/xuml")
    private BpmnXumlTimer timer;

	@XmlElement(namespace = "http://elrorio-group.com/xuml")
    private BpmnXumlScheduler scheduler;

	public BpmnXumlTimer getTimer() {
		return timer;
	}

	public BpmnXumlScheduler getScheduler() {
		return scheduler;
	}
}
