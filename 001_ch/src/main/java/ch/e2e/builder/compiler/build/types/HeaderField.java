/*
 * Holds one HTTP request header as an immutable name and value pair; neither is checked for null.
 */
package ch.e2e.builder.compiler.build.types;

/**
 * A header field of an HTTP request.
 */
public class HeaderField {
    private final String name;
    private final String value;

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
