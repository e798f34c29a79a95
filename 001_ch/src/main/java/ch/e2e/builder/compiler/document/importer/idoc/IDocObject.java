/*
 * Base for IDoc model nodes: each one supplies documentation, a stereotype and field metadata
 * handling, and holds tagged values that SchemaBuilder writes into applicationInfo.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.util.HashMap;

public abstract class IDocObject implements Cloneable {

    private HashMap<String,Object> taggedValues = new HashMap<String,Object>(); 
 
    public abstract String getDocumentation();
    public abstract String getStereotype();
    public abstract void applyFieldMeta(DocumentationParser parser);
    
    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String,Object> getTaggedValues() {
        return this.taggedValues;
    }
 
    protected void addTaggedValue(String name, String value) {
        this.taggedValues.put(name, value);
    }
}
