package ch.e2e.builder.compiler.document.json.bpmn.extension.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The form of a user task: <code>form/&lt;Form&gt;.form.json#&lt;id&gt;</code>.
 */
public class BpmnXumlForm {

    @XmlAttribute
    private String form;

	public String getForm() {
		return form;
	}
}
