/*
 * Exposes a library form JSON file as a parsed JSON document. The document is read from this
 * task's own destination file, running the task first if needed, and is cached in a field for
 * later calls.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;

public class LibraryJsonFileTask extends LibraryFileTask implements JsonDocumentSource {
    private JsonDocument jsonDocument;

    public static Boolean select(String id) {
        // String.matches needs the whole id to match, so libs/core/forms/a.library.form.json is
        // selected and libs/core.library.form.json is not.
        return id.matches("libs/([^/]*)/(.*).library.form.json");
    }

    public LibraryJsonFileTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends JsonDocument> T getJsonDocument(final Class<T> type) {
        if (jsonDocument == null) {
            // Running the task first makes sure the destination file exists before it is read.
            if (!isExecuted()) {
                execute();
            }

            try {
                // The type argument is used only for this first read, and later calls return the
                // cached object whatever type they ask for. If parsing fails, the field stays
                // null, so null is returned and the read is tried again on the next call.
                jsonDocument = JaxbUtils.unmarshallJson(getDestinationFile(), type);
            } catch (Exception ignore) {
            }
        }

        return (T) jsonDocument;
    }
}
