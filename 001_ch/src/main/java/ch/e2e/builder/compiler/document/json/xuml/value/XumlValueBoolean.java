/*
 * Keyed Boolean value.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

public class XumlValueBoolean extends XumlValueSimple<Boolean> {
    
    public XumlValueBoolean() {
        // Noop for JAXB
    }
    
    /**
     * Builds a keyed value in code, while JAXB uses the empty constructor.
     */
    public XumlValueBoolean(String key, Boolean value) {
        setKey(key);
        setValue(value);
    }
}
