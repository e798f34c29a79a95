package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Class XumlInitialNode.
 * </p>
 */
public class XumlInitialNode extends XumlNamed {

}
