package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Abstract XumlAction class.
 * </p>
 */
public abstract class XumlAction extends XumlNamed {
}
