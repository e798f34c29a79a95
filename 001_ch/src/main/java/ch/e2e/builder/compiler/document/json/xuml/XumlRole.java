/*
 * Named role element that adds a uuid, carried as an XML attribute of the role.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlAttribute;

public class XumlRole extends XumlNamed {
    @XmlAttribute
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }
}
