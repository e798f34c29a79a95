/*
 * Lists the package paths found in a node_modules-style folder, stepping into scope folders and
 * the .bin folder.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

public interface AngularDependenciesTask {

    default Stream<Path> getNodeModulesPaths(Path path) {
        Stream<Path> allPaths;
        try {
            allPaths = Files
                    .walk(path, 1)
                    .filter(p -> !p.equals(path))
                    .flatMap(p -> {
                        Stream<Path> subPaths = Stream.empty();
                        if (Files.isDirectory(p)
                                && (p.getFileName().toString().startsWith("@")
                                || p.getFileName().toString().startsWith(".bin"))) {
                            subPaths = getNodeModulesPaths(p);
                        } else if (!p.getFileName().toString().startsWith(".")) {
                            subPaths = Stream.of(p);
                        }
                        return subPaths;
                    });
        } catch (Exception exception) {
            // If the walk cannot be started, the result is an empty stream.
            allPaths = Stream.empty();
        }
        return allPaths;
    }
}
