/*
 * Maps the extension elements of a BPMN process, reading each rights child in the xuml namespace
 * into an XumlRightDefinition. The list can also be set from code, and it stays null when no
 * rights element appears.
 */
package ch.e2e.builder.compiler.document.json.bpmn.extension;

import ch.e2e.builder.compiler.document.json.xuml.XumlRightDefinition;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "extensionElements", namespace = "http://www.omg.org/spec/BPMN/20100524/MODEL")
public class BpmnExtensionProcess extends BpmnExtension {

    /**
     * JAXB creates the object through this no-argument constructor before filling its fields.
     */
    public BpmnExtensionProcess() {
    }
	@XmlElement(namespace = "http://elrorio-group.com/xuml")
	private List<XumlRightDefinition> rights;
    
	public List<XumlRightDefinition> getRights() {
    	return rights;
    }
    
	public void setRights(List<XumlRightDefinition> rights) {
    	this.rights = rights;
    }
}
