package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Class XumlActivityFinalNode.
 * </p>
 */
public class XumlActivityFinalNode extends XumlNamed {

}
