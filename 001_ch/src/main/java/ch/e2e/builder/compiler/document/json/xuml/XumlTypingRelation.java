package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * A generalization or realization: the referenced type is a class id or
 * <code>&lt;library&gt;.library.json#&lt;id&gt;</code>.
 */
public class XumlTypingRelation extends XumlElement {

    @XmlAttribute
    private String type;

    public String getType() {
        return type;
    }

    public void setType(final String type) {
        this.type = type;
    }
}
