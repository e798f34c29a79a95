/*
 * Simple value holding its enumeration entry as a String.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

public class XumlValueEnumeration extends XumlValueSimple<String> {}
