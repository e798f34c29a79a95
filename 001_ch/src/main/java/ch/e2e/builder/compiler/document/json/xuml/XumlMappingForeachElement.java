package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Class XumlMappingForeachElement.
 * </p>
 */
public class XumlMappingForeachElement extends XumlObjectNode {

}
