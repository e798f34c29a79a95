/*
 * Models a named IDoc attribute whose default value is always "1" and type always "string",
 * keeping its order as a tagged value; it reports no stereotype or documentation and ignores field
 * metadata.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.util.HashMap;

public class Attribute extends IDocObject {

    private String name;
    private String defaultValue = "1";
    private String type = "string";
    private HashMap<String, Object> taggedValues = new HashMap<String, Object>();

    public Attribute(String name) {
        this.name = name;
    }

    @Override
    public String getStereotype() {
        return null;
    }

    @Override
    public void applyFieldMeta(DocumentationParser documentationParser) {
    }

    @Override
    public String getDocumentation() {
        return null;
    }

    public String getName() {
        return name;
    }

    @Override
    public HashMap<String, Object> getTaggedValues() {
        return taggedValues;
    }

    /**
     * Stored under the key "order" in the map that getTaggedValues returns, so a second call
     * replaces the earlier order.
     */
    public void setOrder(Integer order) {
        taggedValues.put("order", order);
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getType() {
        return type;
    }
}
