/*
 * Collects class names without duplicates, storing them in insertion order after turning
 * slash-separated type names into dotted form.
 */
package ch.e2e.builder.compiler.document.importer.java;

import java.util.ArrayList;

public class ImportList {
    
    private ArrayList<String> classes;
    
    public ImportList() {
        this.classes = new ArrayList<String>();
    }
    
    public void addClass(String datatype) {
        if (datatype != null) {
            // For example "java/util/List" becomes "java.util.List", so slashed and dotted
            // spellings count as one entry.
            String classname = datatype.replace('/', '.');
            if (!this.classes.contains(classname)) {
                this.classes.add(classname);
            }
        }
    }
    
    public ArrayList<String> getClasses() {
        return this.classes;
    }
}
