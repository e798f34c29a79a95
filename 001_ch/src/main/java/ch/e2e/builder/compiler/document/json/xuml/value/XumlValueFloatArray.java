/*
 * Array value whose items are Float, built on XumlValueSimpleArray.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

public class XumlValueFloatArray extends XumlValueSimpleArray<Float> {}
