/*
 * Records which output files a task produced so that later runs can tell whether it is still
 * current. After execution, afterExecute saves the compiler version and a map from each
 * destination name to its source hash as XML to getDestinationFile(). isUpToDate first requires
 * the parent check to pass, then reads that list back and checks the version and that every listed
 * file exists under the work folder. The list is read once and kept in a field.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.tasks.cache.FileList;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

public abstract class MultipleOutputsCacheAbleTask extends CacheAbleTask {
    /**
     * Filled on first read by getFileList; saveFileList writes a new list to disk but leaves this
     * cached copy unchanged.
     */
    private FileList resultFileList;

    public MultipleOutputsCacheAbleTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".file.list";
    }

    protected Path getBaseDirectory() {
        return getSourceManager().getWorkFolder().toPath();
    }

    protected abstract Set<String> getDestinationFiles();

    @Override
    public boolean isUpToDate() {
        if (!super.isUpToDate()) {
            return false;
        }
        FileList resultFileList = getFileList();
        if (!resultFileList.compilerVersion.equals(getCompilerVersion())) {
            // A version mismatch only counts as stale when the list has entries; an empty list,
            // including the fallback after a failed read, goes on to the existence check, which
            // then passes with nothing to check.
            if (!resultFileList.files.isEmpty()) {
                return false;
            }
        }
        // Each name is resolved against the work folder, e.g. "js/app.js" must exist at
        // <work>/js/app.js.
        return resultFileList.files.keySet().stream()
                .allMatch(destinationFile -> Files.exists(getBaseDirectory().resolve(destinationFile)));
    }

    private FileList getFileList() {
        if (resultFileList == null) {
            try {
                resultFileList = JaxbUtils.unmarshalXml(getDestinationFile(), FileList.class);
            } catch (Exception e) {
                resultFileList = new FileList();
            }
        }
        return resultFileList;
    }

    private void saveFileList() {
        FileList fileList = new FileList();
        fileList.compilerVersion = getCompilerVersion();
        fileList.files.putAll(getDestinationFilesHashes());
        JaxbUtils.marshalXml(fileList, getDestinationFile());
    }

    private Map<String, String> getDestinationFilesHashes() {
        // The names come from a Set, so toMap never meets a duplicate key.
        return getDestinationFiles().stream().collect(Collectors.toMap(Function.identity(), this::getDestinationHash));
    }

    private String getDestinationHash(String id) {
        try {
            String hash = String.valueOf(getSourceManager().getSource(id).getHash());
            // An empty hash or any failure looking up the source is stored as the text "null".
            return hash.isEmpty() ? "null" : hash;
        } catch (Exception e) {
            return "null";
        }
    }

    @Override
    protected void afterExecute() {
        saveFileList();
        super.afterExecute();
    }
}
