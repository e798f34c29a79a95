/*
 * Maps a class name to the jar file that supplies it.
 */
package ch.e2e.builder.compiler.document.importer.java;

import java.io.File;

public interface JarfileFinder {
    
    File findJarfile(String classname) throws UserAbortedClassSearchException;
}
