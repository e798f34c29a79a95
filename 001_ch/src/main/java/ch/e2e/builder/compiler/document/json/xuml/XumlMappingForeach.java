package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Class XumlMappingForeach.
 * </p>
 */
public class XumlMappingForeach extends XumlObjectFlow {
}
