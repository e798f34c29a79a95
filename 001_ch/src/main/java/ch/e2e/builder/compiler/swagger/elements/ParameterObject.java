package ch.e2e.builder.compiler.swagger.elements;

/**
 * A Swagger 2.0 parameter object; {@code in} is path, query, header, body or formData.
 */
public class ParameterObject extends ParameterTypeDefinition {

    private String name;

    private String in;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }
}
