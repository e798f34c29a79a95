package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Class XumlDecisionNode.
 * </p>
 */
public class XumlDecisionNode extends XumlNamed {

}
