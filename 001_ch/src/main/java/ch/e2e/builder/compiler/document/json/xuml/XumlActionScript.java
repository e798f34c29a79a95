package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Class XumlActionScript.
 * </p>
 */
@XmlRootElement(name = "actionScript", namespace = XumlDocument.XUML_NAMESPACE)
public class XumlActionScript extends XumlBehavior implements XumlDocument {

    @XmlElement
    private String actionScript;

    /**
     * <p>
     * Getter for the field <code>actionScript</code>.
     * </p>
     *
     * @return a {@link java.lang.String} object.
     */
    public String getActionScript() {
        return actionScript;
    }

    /**
     * <p>
     * Setter for the field <code>actionScript</code>.
     * </p>
     *
     * @param actionScript a {@link java.lang.String} object.
     */
    public void setActionScript(String actionScript) {
        this.actionScript = actionScript;
    }
}
