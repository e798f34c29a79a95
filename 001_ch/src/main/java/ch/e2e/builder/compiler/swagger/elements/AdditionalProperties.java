/*
 * Swagger additionalProperties value, stored inverted as an ignore flag.
 */
package ch.e2e.builder.compiler.swagger.elements;

public class AdditionalProperties extends TypeDefinition {

    Boolean ignore = false;

    public AdditionalProperties() {
    }

    /**
     * parseBoolean does not throw; any value except "true" (ignoring case), including null, sets
     * ignore to true.
     */
    public AdditionalProperties(String value) {
        try {
            this.ignore = !Boolean.parseBoolean(value);
        } catch (Exception ignored) {
        }
    }

    public Boolean isIgnored() {
        return ignore;
    }
}
