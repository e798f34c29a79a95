/*
 * Marker type for library JSON documents that adds only constants naming the library namespace and
 * its prefix.
 */
package ch.e2e.builder.compiler.document.json.library;

import ch.e2e.builder.compiler.document.JsonDocument;

/**
 * <p>Interface LibraryDocument.</p>
 */
public interface LibraryDocument extends JsonDocument {

    /**
     * These values must match the XmlNs mapping in this package's package-info, which repeats them
     * as literals.
     */
    String
            LIBRARY_NAMESPACE = "http://modeler.example/xuml/library",
            LIBRARY_NAMESPACE_PREFIX = "library";

}
