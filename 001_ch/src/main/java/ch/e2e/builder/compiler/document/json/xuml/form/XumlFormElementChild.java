/*
 * Form element that points to another form, named by its form attribute, on top of the base
 * fields.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import javax.xml.bind.annotation.XmlAttribute;

public class XumlFormElementChild extends XumlFormElement {

    @XmlAttribute
    private String form;

    public String getForm() {
        return form;
    }

    public void setForm(String form) {
        this.form = form;
    }
}
