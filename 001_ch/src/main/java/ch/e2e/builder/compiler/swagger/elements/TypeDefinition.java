/*
 * Recursive bean for a schema: items, properties, allOf and schema nest further TypeDefinition
 * objects, so a schema tree of any depth maps onto it. When $ref is set, the target is found by
 * name in Descriptor.definitions. Every field starts null except required, so a schema without a
 * required key still returns an object from getRequired.
 */
package ch.e2e.builder.compiler.swagger.elements;

import java.util.List;
import java.util.Map;

/**
 * A Swagger 2.0 schema object, read by SnakeYAML; {@code $ref} refers to a definition.
 */
public class TypeDefinition {

    /**
     * The $ in the name lets the field and the get$ref and set$ref pair match the $ref key, whose
     * value looks like #/definitions/Pet.
     */
    private String $ref;

    private Type type;

    private String format;

    private String description;

    /**
     * The element schema, used when type is array.
     */
    private TypeDefinition items;

    /**
     * Keyed by property name; which of them must be present is given by required.
     */
    private Map<String, TypeDefinition> properties;

    /**
     * Starts as a Required built on List.of(), an immutable empty list, so no property is required
     * until a required key is read.
     */
    private Required required = new Required(List.of());

    /**
     * Schemas combined into this one, as Swagger composition; each may itself be a $ref.
     */
    private List<TypeDefinition> allOf;

    private AdditionalProperties additionalProperties;

    private TypeDefinition schema;

    public String get$ref() {
        return $ref;
    }

    public void set$ref(String $ref) {
        this.$ref = $ref;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TypeDefinition getItems() {
        return items;
    }

    public void setItems(TypeDefinition items) {
        this.items = items;
    }

    public Map<String, TypeDefinition> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, TypeDefinition> properties) {
        this.properties = properties;
    }

    public Required getRequired() {
        return required;
    }

    public void setRequired(Required required) {
        this.required = required;
    }

    public List<TypeDefinition> getAllOf() {
        return allOf;
    }

    public void setAllOf(List<TypeDefinition> allOf) {
        this.allOf = allOf;
    }

    public AdditionalProperties getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(AdditionalProperties additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public TypeDefinition getSchema() {
        return schema;
    }

    public void setSchema(TypeDefinition schema) {
        this.schema = schema;
    }
}
