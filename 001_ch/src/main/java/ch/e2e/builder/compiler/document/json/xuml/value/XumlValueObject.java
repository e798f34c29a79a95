/*
 * Keyed object value holding a list of further values, which may themselves be objects, so values
 * can nest to any depth.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

import java.util.List;

public class XumlValueObject extends XumlValue {

    private List<XumlValue> properties;

    public List<XumlValue> getProperties() {
        return properties;
    }

    public void setProperties(List<XumlValue> properties) {
        this.properties = properties;
    }
}
