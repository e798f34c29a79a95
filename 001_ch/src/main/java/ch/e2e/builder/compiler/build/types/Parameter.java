/*
 * Holds one HTTP request parameter as an immutable name and value pair; neither is checked for
 * null.
 */
package ch.e2e.builder.compiler.build.types;

/**
 * A parameter of an HTTP request.
 */
public class Parameter {
    private final String name;
    private final String value;

    public Parameter(String name, String value) {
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
