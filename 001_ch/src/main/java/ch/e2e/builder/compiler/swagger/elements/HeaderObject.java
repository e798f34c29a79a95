/*
 * Header definitions reuse ParameterTypeDefinition without adding any members.
 */
package ch.e2e.builder.compiler.swagger.elements;

public class HeaderObject extends ParameterTypeDefinition {
}
