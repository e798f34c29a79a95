/*
 * Immutable key and value pair; NewPropertyDialog builds it with a trimmed key, and
 * ResourceTableModel shows it as one row.
 */
package ch.e2e.builder.base.gui;

/** A key and its value
 *
 */
public class Property {

    private final String key;
    private final String value;

    public Property(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
