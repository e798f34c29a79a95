/*
 * Builds an output file named by its id under the work folder, acts as a source for other tasks,
 * and skips rebuilding while a cached record still matches. Before executing,
 * executeDependsOnTasks runs any before-source and to-check tasks that have not run yet, merges
 * their errors, and fills the source map from the id's source-set factories. isUpToDate compares a
 * ".hash" XML record against the current state. That record holds the compiler version, the output
 * hash or timestamp, and a hash or timestamp for each source. afterExecute rewrites the record
 * from the fresh output. The task's hash combines the MD5 of the output file with that of its
 * ".errors" log.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.Properties;
import ch.e2e.builder.compiler.build.tasks.cache.ResultCache;
import ch.e2e.builder.compiler.build.tasks.cache.SourceCache;
import ch.e2e.builder.compiler.build.tasks.error.TaskErrorHandler;
import ch.e2e.builder.compiler.build.tasks.error.TaskFatalError;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.DatatypeConverter;

public abstract class CacheAbleTask extends Task implements FileSource {

    /**
     * A path relative to the work folder; the output, ".hash" and ".errors" file names are all
     * derived from it.
     */
    private final String id;
    protected final SourceManager sourceManager;
    private AbstractErrorHandler errorHandler;
    private final String compilerVersion;

    public CacheAbleTask(SourceManager sourceManager, String id) {
        super(sourceManager.getCompileControls());
        this.sourceManager = sourceManager;
        // Captured once at construction; it is stored in the cache record and compared in
        // isUpToDate, so a compiler upgrade forces a rebuild.
        this.compilerVersion = getCompilerVersion();
        this.id = id;
        // getName is overridden below, so the task info id becomes "<super name>:<id>".
        getTaskInfo().setId(getName());
    }

    @Override
    public String getName() {
        return super.getName() + ":" + getId();
    }

    protected SourceManager getSourceManager() {
        return this.sourceManager;
    }

    protected String getCompilerVersion() {
        return new Properties().getProperty("version");
    }

    public final String getId() {
        return id;
    }

    public File getDestinationFile() {
        return new File(sourceManager.getWorkFolder(), getId());
    }

    protected String getDestinationFileName() {
        return getDestinationFile().getName();
    }

    protected String getDestinationFileExtension() {
        return "";
    }

    protected String getDestinationFileNameWithoutExtension() {
        String name = getDestinationFileName();
        // Cuts the extension's length from the end of the name. With id "a/b.xml" and extension
        // ".xml" this yields "b"; with the default "" extension the whole name is kept.
        return name.substring(0, name.length() - getDestinationFileExtension().length());
    }

    protected String getDestinationFilePathWithoutExtension() {
        String path = getId();
        return path.substring(0, path.length() - getDestinationFileExtension().length());
    }

    protected void writeToDestinationFile(File sourceFile) throws IOException {
        // Relative paths are resolved against the work folder, not the process working directory.
        File f = sourceFile.isAbsolute() ? sourceFile : new File(sourceManager.getWorkFolder(), sourceFile.getPath());
        try (FileInputStream input = new FileInputStream(f)) {
            writeToDestinationFile(input);
        }
    }

    protected void writeToDestinationFile(InputStream inputStream) throws IOException {
        Path destinationFile = getDestinationFile().toPath();
        // Parent folders are created so that ids with new nested paths can be written; an existing
        // file is replaced.
        Files.createDirectories(destinationFile.getParent());
        Files.copy(
                inputStream,
                destinationFile,
                StandardCopyOption.REPLACE_EXISTING);
    }

    protected String getDestinationFolder() {
        // Returns the text before the last "/", so the id must contain a slash: for "a/b/c.xml"
        // this gives "a/b".
        return getId().substring(0, getId().lastIndexOf("/"));
    }

    @Override
    public File getFile() {
        return getDestinationFile();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return Files.newInputStream(getFile().toPath());
    }

    protected String getErrorHash() {
        return getHash(getErrorHandler().getLogfile().toPath());
    }

    protected String getOutputHash() {
        return getHash(getDestinationFile().toPath());
    }

    /**
     * Yields null on any failure, including a missing file. Symbolic links get a fixed marker, so
     * their target's content never affects the hash.
     */
    protected String getHash(Path id) {
        try {

            // Symbolic links are not hashed
            if (Files.isSymbolicLink(id)) {
                return "symLink";
            }

            byte[] b = Files.readAllBytes(id);
            // The whole file is read into memory and its MD5 digest is returned as hex.
            byte[] hash_b = MessageDigest.getInstance("MD5").digest(b);
            return DatatypeConverter.printHexBinary(hash_b);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The cached combined hash; afterExecute clears it so that it is recomputed from the new
     * output.
     */
    private String hash = null;

    @Override
    public String getHash() {
        // With output hash "AB" and error-log hash "CD" this gives "AB-CD". A missing output gives
        // "" first, so only "-CD" remains when an error log exists.
        if (hash == null) {
            hash = getOutputHash();
            if (hash == null) {
                hash = "";
            }
            String errorHash = getErrorHash();
            if (errorHash != null && !errorHash.isEmpty()) {
                hash += "-" + errorHash;
            }
        }
        return hash;
    }

    @Override
    public AbstractErrorHandler getErrorHandler() {
        if (errorHandler == null) {
            // The error log sits next to the output as "<name>.errors" and feeds getErrorHash.
            errorHandler = new TaskErrorHandler(getId(), new File(getDestinationFile().getParentFile(), getDestinationFile().getName() + ".errors")) {
            };
        }
        return errorHandler;
    }

    /**
     * Built lazily on first use and then fixed for the life of the task; ids whose lookup returns
     * null are left out.
     */
    private Map<String, Source> beforeSourceMap;

    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        sourceManager
                .getTaskSourceSetFactoryStream(id)
                .forEach(f -> result.addAll(f.getBeforeSourceSet(getSourceManager())));
        return result;
    }

    private Map<String, Source> getBeforeSourceMap() {
        if (this.beforeSourceMap == null) {
            this.beforeSourceMap = new HashMap<>();
            for (String id : getBeforeSourceSet()) {
                Source source = sourceManager.getSource(id);
                if (source != null) {
                    beforeSourceMap.put(id, source);
                }
            }
        }
        // A copy is returned, so executeDependsOnTasks can add entries without altering this
        // cache.
        return new HashMap<>(beforeSourceMap);
    }

    protected Set<String> getSourceSet() {
        return sourceManager
                .getTaskSourceSetFactoryStream(id)
                .flatMap(f -> f.getSourceSet(getSourceManager()).stream())
                .collect(Collectors.toSet());
    }

    /**
     * Filled by executeDependsOnTasks and empty until then, so a getSource call made earlier
     * reports FTASK0001.
     */
    private Map<String, Source> sourceMap = new HashMap<>();

    private Map<String, Source> getSourceMap() {
        return new HashMap<>(sourceMap);
    }

    protected final Source getSource(String id) {
        // An id missing from the map is reported as fatal FTASK0001; the map is then read again,
        // so the result for that id is null whenever fatalError returns.
        Source source = getSourceMap().get(id);
        if (source == null) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("id", id);

            getErrorHandler().fatalError(new TaskFatalError("FTASK0001", parameters));
        }
        return getSourceMap().get(id);
    }

    @Override
    protected void afterExecute() {
        // The hash is cleared before saving so the record reflects the new output and error log.
        this.hash = null;
        saveResultCache();
    }

    @Override
    public boolean isUpToDate() {
        ResultCache resultCache = getResultCache();

        // The cheap checks run first: the compiler version, then the number of sources, so an
        // added or removed source forces a rebuild.
        if (!resultCache.compilerVersion.equals(compilerVersion)) {
            return false;
        }
        if (getSourceMap().size() != resultCache.sourceHashsMap.size()) {
            return false;
        }

        // When the output's timestamp equals a recorded non-zero timestamp, the content hash is
        // skipped. Otherwise both hashes must be non-null, non-empty and equal.
        if (getDestinationFile().exists()
                && resultCache.lastModified != 0
                && getDestinationFile().lastModified() == resultCache.lastModified) {
            // lastModified ok, no check hash needed
        } else {
            // check hash
            String hash = getHash();
            if (hash == null || hash.isEmpty() || resultCache.hash == null || resultCache.hash.isEmpty() || !resultCache.hash.equals(hash)) {
                return false;
            }
        }

        for (Map.Entry<String, Source> sourceEntry : getSourceMap().entrySet()) {
            SourceCache sourceCache = resultCache.sourceHashsMap.get(sourceEntry.getKey());
            // A null source, which executeDependsOnTasks stores when a lookup fails, or a source
            // with no record makes the task out of date.
            if (sourceEntry.getValue() == null || sourceCache == null) {
                return false;
            } else if (sourceEntry.getValue() instanceof FileSource
                    && sourceCache.lastModified != 0
                    && ((FileSource) sourceEntry.getValue()).getFile().lastModified() == sourceCache.lastModified) {
                // lastModified ok, no check hash needed
            } else {
                // check hash
                String sourceHash = sourceEntry.getValue().getHash();
                if (sourceHash == null || sourceHash.isEmpty() || sourceCache.hash == null || sourceCache.hash.isEmpty() || !sourceHash.equals(sourceCache.hash)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected AbstractErrorHandler executeDependsOnTasks(int dependencyLevel) {
        // The handler from the superclass collects errors from every dependency run below.
        AbstractErrorHandler errorHandler = super.executeDependsOnTasks(dependencyLevel);
        try {
            // execute beforeSources
            for (Source source : getBeforeSourceMap().values()) {
                if (source instanceof Task) {
                    Task task = (Task) source;
                    if (!task.isExecuted()) {
                        task.execute(dependencyLevel + 1);
                    }
                    task.getErrorHandler().addTo(errorHandler);
                }
            }

            // Returns before sources are resolved, so a failed dependency leaves sourceMap as it
            // was.
            if (errorHandler.hasErrors()) {
                return errorHandler;
            }

            // get Source
            sourceMap = getBeforeSourceMap();

            for (String id : getSourceSet()) {
                Source source = sourceManager.getSource(id);
                sourceMap.put(id, source);
                if (source == null) {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("id", id);

                    errorHandler.fatalError(new TaskFatalError("FTASK0001", parameters));
                }
            }

            // This must run after sourceMap is assigned, because the to-check map is built from it
            // on first use and then cached.
            for (Source source : getSourcesToCheckMap().values()) {
                if (source instanceof Task) {
                    Task task = (Task) source;
                    if (!task.isExecuted()) {
                        task.execute(dependencyLevel + 1);
                    }
                    task.getErrorHandler().addTo(errorHandler);
                }
            }

        } catch (Exception e) {
            // Any exception is recorded and then turned into fatal FTASK0002, naming this task's
            // id.
            Map<String, String> parameters = new HashMap<>();
            parameters.put("id", this.id);
            errorHandler.error(e);
            errorHandler.fatalError(new TaskFatalError("FTASK0002", parameters));
        }
        return errorHandler;
    }

    private File getResultCacheFile() {
        return new File(sourceManager.getWorkFolder(), getId() + ".hash");
    }

    private ResultCache resultCache;

    private ResultCache getResultCache() {
        if (resultCache == null) {
            try {
                // Loaded once per instance. Any read or parse failure yields a fresh ResultCache
                // instead of an error.
                resultCache = JaxbUtils.unmarshalXml(getResultCacheFile(), ResultCache.class);
            } catch (Exception e) {
                resultCache = new ResultCache();
            }
        }
        return resultCache;
    }

    protected SourceCache createSourceCache(Source source) {
        SourceCache sourceCache = new SourceCache();
        sourceCache.hash = source.getHash();
        if (source instanceof FileSource) {
            // Only file sources get a timestamp; other sources keep the default value and are
            // compared by hash alone.
            sourceCache.lastModified = ((FileSource) source).getFile().lastModified();
        }
        return sourceCache;
    }

    protected void addLastModified(ResultCache resultCache) {
        if (getDestinationFile().exists()) {
            // When the output does not exist, the record keeps its default timestamp.
            resultCache.lastModified = getDestinationFile().lastModified();
        }
    }

    protected void saveResultCache() {
        ResultCache resultCache = new ResultCache();
        resultCache.compilerVersion = compilerVersion;
        resultCache.hash = getHash();

        addLastModified(resultCache);
        
        {
        // The entries are inserted in key order. After executeDependsOnTasks the source map
        // already holds the before-sources, so those keys are put a second time with the same
        // source.
        List<Map.Entry<String, Source>> beforeSources = new ArrayList<>(getBeforeSourceMap().entrySet());
        beforeSources.sort(Map.Entry.comparingByKey());
        for (Map.Entry<String, Source> beforeSource : beforeSources) {
            if (beforeSource.getValue() != null) {
                resultCache.sourceHashsMap.put(beforeSource.getKey(), createSourceCache(beforeSource.getValue()));
            }
        }
        }

        {
        List<Map.Entry<String, Source>> sources = new ArrayList<>(getSourceMap().entrySet());
        sources.sort(Map.Entry.comparingByKey());
            for (Map.Entry<String, Source> source : sources) {
                if (source.getValue() != null) {
                    resultCache.sourceHashsMap.put(source.getKey(), createSourceCache(source.getValue()));
                }
            }
        }
        JaxbUtils.marshalXml(resultCache, getResultCacheFile());
    }

    @Override
    protected void propagateErrors() {
        // Only this task's own handler is serialized here.
        this.getErrorHandler().serialize(false);
    }

    @Override
    public String getTaskSourceName() {
        return "";
    }

    protected Set<String> getSourcesToCheck() {
        Set<String> result = new HashSet<>();
        sourceManager
                .getTaskSourceSetFactoryStream(id)
                .forEach(f -> result.addAll(f.getSourcesToCheck(getSourceManager())));
        return result;
    }
    private Map<String, Source> sourcesToCheckMap;

    /**
     * Seeded from the current source map on first call and then cached, so later changes to
     * sourceMap are not reflected.
     */
    private Map<String, Source> getSourcesToCheckMap() {
        if (this.sourcesToCheckMap == null) {
            this.sourcesToCheckMap = getSourceMap();
            for (String id : getSourcesToCheck()) {
                Source source = sourceManager.getSource(id);
                if (source != null) {
                    sourcesToCheckMap.put(id, source);
                }
            }
        }
        return new HashMap<>(sourcesToCheckMap);
    }
}
