/*
 * Source that provides a JarAnnotationsMap to the tasks that read it.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.build.tasks.model.libraries.JarAnnotationsMap;

public interface JarAnnotationsMapSource extends Source {
    JarAnnotationsMap getJarAnnotationsMap();
}
