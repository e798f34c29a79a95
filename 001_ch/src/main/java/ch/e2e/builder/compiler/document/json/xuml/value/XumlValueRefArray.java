/*
 * Array value of String references, built on XumlValueSimpleArray.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

public class XumlValueRefArray extends XumlValueSimpleArray<String> {}
