/*
 * Source that can be read as a typed JsonDocument model.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.document.JsonDocument;

public interface JsonDocumentSource extends Source {
    <T extends JsonDocument> T getJsonDocument(Class<T> type);
}
