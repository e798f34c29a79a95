/*
 * Collects a project's library names by scanning its "libs" folder for ".library.json" files,
 * optionally adding the two built-in compiler libraries. It then maps those names to descriptor
 * source ids through Files. The two-argument overloads hold the logic; the one-argument forms
 * always include the compiler libraries.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class LibrariesHelper {
    public static final String LIB_PAS_Platform = "PAS_Platform";
    public static final String LIB_PAS_Form_Elements = "PAS Form Elements";

    public static Set<String> getLibrariesNameSet(SourceManager sourceManager) {
    	return getLibrariesNameSet(sourceManager, true);
    }
    
    public static Set<String> getLibrariesNameSet(SourceManager sourceManager, boolean includeCompilerLibraries) {
        Set<String> result = new HashSet<>();
        File librariesFolder = new File(sourceManager.getProjectFolder(), "libs"); 
        if (librariesFolder.exists() && librariesFolder.isDirectory()) {
            // A file named "Foo.library.json" yields "Foo"; replace removes every occurrence of
            // the suffix, not only the trailing one. requireNonNull throws if listFiles returns
            // null, for example on an I/O error.
            for (File file : Objects.requireNonNull(librariesFolder.listFiles((dir, name) -> name.endsWith(".library.json")))) {
                result.add(file.getName().replace(".library.json", ""));
            }
        }
        if (includeCompilerLibraries) {
        	result.addAll(getCompilerLibrariesNameSet());
        }
        return result;
    }
    
    public static Set<String> getCompilerLibrariesNameSet() {
        // A fresh set is built on each call, so callers may add to it without changing later
        // results.
        return new HashSet<String>() {{
            add(LIB_PAS_Platform);
            add(LIB_PAS_Form_Elements);
        }};
    }

    public static Set<String> getDescriptorsSourceSet(SourceManager sourceManager) {
    	return getDescriptorsSourceSet(sourceManager, true);
    }

    public static Set<String> getDescriptorsSourceSet(SourceManager sourceManager, boolean includeCompilerLibraries) {
        return getLibrariesNameSet(sourceManager, includeCompilerLibraries).stream().map(Files::libs_LIBRARY__library_descriptor_xml).collect(Collectors.toSet());
    }
}
