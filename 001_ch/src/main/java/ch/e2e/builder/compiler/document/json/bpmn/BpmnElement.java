/*
 * Base for the BPMN mappings, giving each subclass the id read from its element's id attribute.
 */
package ch.e2e.builder.compiler.document.json.bpmn;

import javax.xml.bind.annotation.XmlAttribute;

public abstract class BpmnElement {

    @XmlAttribute
    private String id;

    public String getId() {
        return id;
    }
}
