/*
 * Checked exception for a file in which no annotated classes are found.
 */
package ch.e2e.builder.compiler.build.tasks;

public class AnnotationNotFoundException extends Exception {
    String filename;

    public AnnotationNotFoundException(String filename) {
        super("No annotated classes found");
        this.filename = filename;
    }

    public String getFilename() {
        return this.filename;
    }
}
