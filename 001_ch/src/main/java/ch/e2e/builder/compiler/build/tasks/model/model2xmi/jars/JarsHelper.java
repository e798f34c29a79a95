/*
 * Collects the base names of the ".jar" files directly inside the project's "jars" folder, and
 * returns an empty set when that folder is missing or is not a directory.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.jars;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class JarsHelper {

    public static Set<String> getJarsNameSet(SourceManager sourceManager) {
        Set<String> result = new HashSet<>();
        File jarsFolder = new File(sourceManager.getProjectFolder(), "jars");
        if (jarsFolder.exists() && jarsFolder.isDirectory()) {
            // requireNonNull throws if listFiles returns null, which happens when the folder
            // cannot be read.
            for(File file: Objects.requireNonNull(jarsFolder.listFiles((dir, name) -> name.endsWith(".jar")))) {
                // replace removes every ".jar" in the name, not only the suffix, so "a.jar-b.jar"
                // becomes "a-b".
                result.add(file.getName().replace(".jar", ""));
            }
        }
        return result;
    }

}
