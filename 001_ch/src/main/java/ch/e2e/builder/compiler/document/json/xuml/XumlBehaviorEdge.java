package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * An edge of an activity between two nodes, given by their ids.
 */
public abstract class XumlBehaviorEdge extends XumlElement {

    @XmlAttribute
    private String source;

    @XmlAttribute
    private String target;

    public String getSource() {
        return source;
    }

    public void setSource(final String source) {
        this.source = source;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(final String target) {
        this.target = target;
    }
}
