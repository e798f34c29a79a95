package ch.e2e.builder.compiler.document.json.xuml.value;

import java.util.List;

/**
 * An array of simple values; the items are unmarshalled as DOM elements.
 */
public abstract class XumlValueSimpleArray<T> extends XumlValue {

    private List<T> items;

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
