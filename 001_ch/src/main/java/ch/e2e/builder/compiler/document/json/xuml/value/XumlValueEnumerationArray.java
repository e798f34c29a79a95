/*
 * Array value whose items are Strings, bound as the enumeration array subtype.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

public class XumlValueEnumerationArray extends XumlValueSimpleArray<String> {}
