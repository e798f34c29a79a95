/*
 * Empty subtype of XumlObjectNode that adds no fields or behavior of its own.
 */
package ch.e2e.builder.compiler.document.json.xuml;

public class XumlMappingForeachIndex extends XumlObjectNode {
}
