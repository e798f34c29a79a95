/*
 * Form element used as a group, adding only a count of elements as an attribute.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import javax.xml.bind.annotation.XmlAttribute;

public class XumlFormElementGroup extends XumlFormElement {

    /**
     * Primitive short, so a missing attribute reads as 0.
     */
    @XmlAttribute
    private short numberOfElements;

    public short getNumberOfElements() {
        return numberOfElements;
    }

    public void setNumberOfElements(short numberOfElements) {
        this.numberOfElements = numberOfElements;
    }
}
