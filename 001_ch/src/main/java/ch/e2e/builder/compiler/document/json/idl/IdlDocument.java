/*
 * Marker type for IDL JSON documents that adds only namespace URI and prefix constants to
 * JsonDocument.
 */
package ch.e2e.builder.compiler.document.json.idl;

import ch.e2e.builder.compiler.document.JsonDocument;

/**
 * <p>
 * Interface IdlDocument.
 * </p>
 */
public interface IdlDocument extends JsonDocument {

    String NAMESPACE = "http://modeler.example/xuml/idl",
            NAMESPACE_PREFIX = "idl";

}
