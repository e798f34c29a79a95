package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Element that refers to something outside the model.
 */
public abstract class XumlReferencable extends XumlElement {

    @XmlAttribute
    private String ref;

    public String getRef() {
        return ref;
    }

    public void setRef(final String ref) {
        this.ref = ref;
    }
}
