package ch.e2e.builder.compiler.swagger.elements;

/**
 * The type part shared by parameter and header objects.
 */
public class ParameterTypeDefinition extends TypeDefinition {
}
