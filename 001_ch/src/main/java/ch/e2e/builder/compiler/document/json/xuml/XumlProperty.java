package ch.e2e.builder.compiler.document.json.xuml;

/**
 * Represents a property instance in the xuml model file.
 */
public class XumlProperty extends XumlTyped {
}
