package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;

/**
 * Task for merging multiple Json sources into one resulting Json.
 * */
public abstract class MergeJsonTask extends CacheAbleTask {

    /**
     * Creates an instance with the given {@code id} and given {@link SourceManager} as a provider for a resulting destination folder to
     * create the resulting {@link Json}-File.
     */
    public MergeJsonTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected Set<String> getSourceSet() {
        return new HashSet<>(getSourcesToMerge());
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".json";
    }

    /**
     * Returns a {@link Set} with the source ids to merge.
     * */
    protected abstract Set<String> getSourcesToMerge();

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        JsonWriterFactory jsonWriterFactory = Json.createWriterFactory(Collections.singletonMap("javax.json.stream.JsonGenerator.prettyPrinting", true));

        try {
            Files.createDirectories(getDestinationFile().toPath().getParent()); //make sure that all destination folders exist
        } catch (Exception ignored) {
        }

        try (JsonWriter jsonWriter = jsonWriterFactory.createWriter(new FileOutputStream(getDestinationFile()))) {
            JsonObjectBuilder mergedJson = Json.createObjectBuilder();

            getSourcesToMerge().forEach(s -> {
                try (InputStream is = getInputStream(s)) {
                    mergedJson.addAll(Json.createObjectBuilder(Json.createReader(is).readObject()));
                } catch (Exception e) {
                    getErrorHandler().error(e);
                }
            });

            jsonWriter.writeObject(mergedJson.build());
        } catch (Exception e) {
            getErrorHandler().error(e);
        }
    }

    /**
     * Gets the {@link InputStream} of the {@link Source} given by {@code sourceId}, or {@code null} if the resolved {@link Source} is not a
     * {@link InputStreamSource}
     *
     * @param sourceId id of the Source
     * @return {@link InputStream}
     * @throws IOException if cannot be read from the resolved {@link Source}
     */
    private InputStream getInputStream(String sourceId) throws IOException {
        Source inputStreamSource = getSource(sourceId);
        if (inputStreamSource instanceof InputStreamSource) {
            return ((InputStreamSource) inputStreamSource).getInputStream();
        }
        return null;
    }
}
