/*
 * Form element carrying one value as a child element, which may be any subtype registered on
 * XumlValue.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;

import javax.xml.bind.annotation.XmlElement;

public class XumlFormElementInput extends XumlFormElement {
    
    @XmlElement
    private XumlValue value;

    public XumlValue getValue() {
        return value;
    }

    public void setValue(XumlValue value) {
        this.value = value;
    }
}
