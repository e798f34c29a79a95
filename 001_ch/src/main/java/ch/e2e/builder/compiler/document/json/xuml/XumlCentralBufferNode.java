package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Class XumlCentralBufferNode.
 * </p>
 */
public class XumlCentralBufferNode extends XumlObjectNode {

}
