package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Class XumlJavaScript.
 * </p>
 */
@XmlRootElement(name = "javaScript", namespace = XumlDocument.XUML_NAMESPACE)
public class XumlJavaScript
        extends XumlBehavior
        implements XumlDocument {

    @XmlElement
    private String javaScript;

    /**
     * <p>
     * Getter for the field <code>javaScript</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getJavaScript() {
        return javaScript;
    }

    /**
     * <p>
     * Setter for the field <code>javaScript</code>.
     * </p>
     *
     * @param javaScript a {@link java.lang.String} object.
     */
    public void setJavaScript(String javaScript) {
        this.javaScript = javaScript;
    }
}
