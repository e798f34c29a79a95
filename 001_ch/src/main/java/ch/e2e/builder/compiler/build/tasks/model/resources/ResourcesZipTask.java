/*
 * Zips the folder that holds the destination archive, leaving out the archive itself and
 * bookkeeping files. It also declares one BPMN authorizations file for each .bpmn.json source file
 * as an input.
 */
package ch.e2e.builder.compiler.build.tasks.model.resources;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.ZipTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

public class ResourcesZipTask extends ZipTask {

    public ResourcesZipTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    public static Boolean select(final String id) {
        return id.endsWith("resources.zip");
    }

    /**
     * doFilter leaves out of the archive any file whose name ends with one of these.
     */
    private static final String[] EXTENSIONS_TO_FILTER_OUT = new String[]{".hash", ".errors", ".sources", ".file.list"};

    @Override
    protected Path[] getInputFolderPaths() {
        // The single input folder is the destination's parent, so the archive is written inside
        // the folder it packs.
        return new Path[]{getDestinationFile().getParentFile().toPath()};
    }

    @Override
    protected boolean doFilter(final Path path) {
        // The superclass filter must pass too. Path.endsWith compares whole name elements, so this
        // drops a path whose last element is resources.zip.
        return super.doFilter(path) && !path.endsWith("resources.zip") && Stream.of(EXTENSIONS_TO_FILTER_OUT).noneMatch(path.getFileName().toString()::endsWith);
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = super.getSourceSet();
        // If listing the sources throws IOException, the returned set holds only the superclass's
        // sources. Example: order.bpmn.json adds the authorizations file for order.
        try {
            sourceManager.getSourceFilesStream()
                    .map(path -> path.getFileName().toString())
                    .filter(filename -> filename.endsWith(".bpmn.json"))
                    .forEach(filename -> {
                        if (filename.endsWith(".bpmn.json"))
                            result.add(Files.resources_security__PROCESS_bpmn_authorizations_json(filename.replace(".bpmn.json", "")));
                    });
        } catch (IOException ignored) {
        }
        return result;
    }
}
