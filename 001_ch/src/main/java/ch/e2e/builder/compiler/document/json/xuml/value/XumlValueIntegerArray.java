/*
 * Array value whose items are Integer, built on XumlValueSimpleArray.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

public class XumlValueIntegerArray extends XumlValueSimpleArray<Integer> {}
