/*
 * Checked exception that carries the file name of a JAR file that could not be found.
 */
package ch.e2e.builder.compiler.build.tasks;

import java.io.FileNotFoundException;

public class JarfileNotFoundException extends FileNotFoundException {

    /**
     * Constructor.
     * @param filename filename
     */
    public JarfileNotFoundException(String filename) {
        super(filename);
    }

}
