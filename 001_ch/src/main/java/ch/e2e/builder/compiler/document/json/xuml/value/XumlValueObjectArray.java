/*
 * Keyed list of object values, with items limited to XumlValueObject rather than any XumlValue.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

import java.util.List;

public class XumlValueObjectArray extends XumlValue {

    private List<XumlValueObject> items;

    public List<XumlValueObject> getItems() {
        return items;
    }

    public void setItems(List<XumlValueObject> item) {
        this.items = item;
    }
}
