package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A right a role needs (for a lane or a process).
 */
public class XumlRightDefinition extends XumlElement {

    @XmlAttribute
    private String name;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
