/*
 * Marker type for xUML JSON documents that adds only the xuml namespace URI and prefix constants
 * to JsonDocument.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import ch.e2e.builder.compiler.document.JsonDocument;

/**
 * <p>
 * Interface XumlDocument.
 * </p>
 */
public interface XumlDocument extends JsonDocument {

    String XUML_NAMESPACE = "http://elrorio-group.com/xuml";
    String XUML_NAMESPACE_PREFIX = "xuml";

}
