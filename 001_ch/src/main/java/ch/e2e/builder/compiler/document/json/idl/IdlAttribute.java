package ch.e2e.builder.compiler.document.json.idl;

/**
 * <p>
 * Class IdlAttribute.
 * </p>
 */
public class IdlAttribute extends IdlTyped {

}
