/*
 * Simple value whose payload is a String reference.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

public class XumlValueRef extends XumlValueSimple<String> {}
