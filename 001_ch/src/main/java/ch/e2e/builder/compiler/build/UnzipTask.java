/*
 * Extracts every file entry of a zip source into the work folder and records the ids it wrote,
 * which the cache-able task base class reads through getDestinationFiles. Subclasses name the
 * source and may map each entry to one or more target ids.
 */
package ch.e2e.builder.compiler.build;

import ch.e2e.builder.compiler.build.tasks.MultipleOutputsCacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A task extracting the files of a zip source into the work folder.
 */
public abstract class UnzipTask extends MultipleOutputsCacheAbleTask {

    /**
     * Holds the ids written by the last extraction; it is cleared at the start of each extraction
     * so ids from an earlier archive do not linger.
     */
    private final Set<String> destinationFiles = new HashSet<>();

    public UnzipTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    /**
     * @return the id of the zip source.
     */
    protected abstract String getSourceId();

    /**
     * @return the work folder relative folder the entries are extracted to.
     */
    protected String getTargetFolder() {
        return getDestinationFilePathWithoutExtension();
    }

    /**
     * @param zipEntry the zip entry.
     * @return the work folder relative ids the entry is written to.
     */
    protected String[] getEntryTargetPath(ZipEntry zipEntry) {
        // Rejects entries whose normalized path leaves the target folder. With folder lib, the
        // entry a/b.txt gives lib/a/b.txt, while ../x normalizes to x and throws.
        Path base = Paths.get(getTargetFolder()).normalize();
        if (!base.resolve(zipEntry.getName()).normalize().startsWith(base)) {
            throw new IllegalArgumentException("Zip entry is outside of the target folder: " + zipEntry.getName());
        }
        return new String[] { getTargetFolder() + "/" + zipEntry.getName() };
    }

    @Override
    protected Set<String> getDestinationFiles() {
        return destinationFiles;
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        InputStreamSource source = (InputStreamSource) getSource(getSourceId());
        // Without a source nothing is extracted, and the recorded ids stay as they were.
        if (source == null) {
            return;
        }
        destinationFiles.clear();
        try (ZipInputStream zip = new ZipInputStream(source.getInputStream())) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Reads only the current entry, because the zip stream ends each entry at its
                // boundary. The bytes are read once and then written to each target id.
                byte[] content = zip.readAllBytes();
                for (String id : getEntryTargetPath(entry)) {
                    Path target = getBaseDirectory().resolve(id);
                    Files.createDirectories(target.getParent());
                    Files.write(target, content);
                    destinationFiles.add(id);
                }
            }
        } catch (IOException e) {
            // I/O failures, including a corrupt archive, surface as unchecked build failures.
            throw new BuildException(e);
        }
    }
}
