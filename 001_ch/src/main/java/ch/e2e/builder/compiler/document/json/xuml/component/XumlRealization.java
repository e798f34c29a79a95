/*
 * Realization entry holding only a clientId, bound as an XML attribute and exposed through a plain
 * getter and setter.
 */
package ch.e2e.builder.compiler.document.json.xuml.component;

import javax.xml.bind.annotation.XmlAttribute;

public class XumlRealization {
    @XmlAttribute
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }
}
