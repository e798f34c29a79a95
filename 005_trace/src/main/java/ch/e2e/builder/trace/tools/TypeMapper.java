package ch.e2e.builder.trace.tools;

import java.util.Map;

/**
 * Maps XML schema types to Bridge base types.
 */
public final class TypeMapper
{

private static final Map<String, String> TYPES = Map.ofEntries(
	Map.entry( "boolean", "Boolean" ),
	Map.entry( "string", "String" ), Map.entry( "normalizedString", "String" ), Map.entry( "token", "String" ),
	Map.entry( "anyURI", "String" ), Map.entry( "QName", "String" ),
	Map.entry( "int", "Integer" ), Map.entry( "integer", "Integer" ), Map.entry( "long", "Integer" ),
	Map.entry( "short", "Integer" ), Map.entry( "byte", "Integer" ), Map.entry( "nonNegativeInteger", "Integer" ),
	Map.entry( "positiveInteger", "Integer" ), Map.entry( "unsignedInt", "Integer" ), Map.entry( "unsignedLong", "Integer" ),
	Map.entry( "unsignedShort", "Integer" ), Map.entry( "unsignedByte", "Integer" ),
	Map.entry( "float", "Float" ), Map.entry( "double", "Float" ), Map.entry( "decimal", "Float" ),
	Map.entry( "dateTime", "DateTime" ), Map.entry( "date", "DateTime" ), Map.entry( "time", "DateTime" ),
	Map.entry( "base64Binary", "Blob" ), Map.entry( "hexBinary", "Blob" ),
	Map.entry( "anyType", "Any" ) );

private TypeMapper()
{
}

/**
 * @param xsdLocalType local name of an XML schema type, e.g. <code>boolean</code>
 * @return the Bridge base type, e.g. <code>Base Types.Boolean</code>; unknown simple types are strings
 */
public static String xsd2BridgeType( String xsdLocalType )
{
	return "Base Types." + TYPES.getOrDefault( xsdLocalType, "String" );
}

}
