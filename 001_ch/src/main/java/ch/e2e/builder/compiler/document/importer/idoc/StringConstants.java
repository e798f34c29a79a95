/*
 * Shared string constants for the IDoc importer; classes such as SchemaBuilder implement the
 * interface to use them unqualified.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

public interface StringConstants {
	
	public static final String _GRAMMAR = ".grammar";
	public static final String _DOCUMENTATION = ".documentation";
	public static final String _SUBTITLE = ".subtitle";
	public static final String _TITLE = ".title";
	

	
	public static final String ATTRIBUTE_byte_first = "byte_first";
	public static final String ATTRIBUTE_character_first = "character_first";
	public static final String ATTRIBUTE_groupNumber = "groupNumber";
	public static final String ATTRIBUTE_isOrdered = "isOrdered";
	public static final String ATTRIBUTE_isMixed = "isMixed";

	/**
	 * Tag names with the ebtv: prefix; the tagged values SchemaBuilder writes use bare names such
	 * as hierarchyLevel and type.
	 */
	public static final String EBTV_decimals = "ebtv:decimals";
	public static final String EBTV_group = "ebtv:group";
	public static final String EBTV_hierarchyLevel = "ebtv:hierarchyLevel";
	public static final String EBTV_nativeType = "ebtv:nativeType";
	public static final String EBTV_offset = "ebtv:offset";
	public static final String EBTV_type = "ebtv:type";

	/**
	 * Dotted identifiers for import error messages and for the labels, buttons and titles of an
	 * IDoc selection step.
	 */
	public static final String IDOC_IMPORT_ERROR = "idoc.import.error";
	public static final String IDOC_IMPORT_ERROR_GRAMMAR_IO_ERROR = "idoc.import.error.grammar.io.error";
	public static final String IDOC_IMPORT_ERROR_GRAMMAR_PARSE_ERROR =  "idoc.import.error.grammar.parse.error";
	public static final String IDOC_SELECTION_BUTTON_BROWSE = "idoc.selection.button.browse";
	public static final String IDOC_SELECTION_BUTTON_OK = "idoc.selection.button.ok";
    public static final String IDOC_SELECTION_CHOOSE = "idoc.selection.choose";
    public static final String IDOC_SELECTION_CONVERSION = "idoc.selection.conversion";
	public static final String IDOC_SELECTION_INTERNALTITLE = "idoc.selection.internaltitle";
    public static final String IDOC_SELECTION_LABEL = "idoc.selection.label";
    public static final String IDOC_SELECTION_LABEL_PACKAGE_NAME = "idoc.selection.label.package.name";
    public static final String IDOC_SELECTION_SUBTITLE = "idoc.selection.subtitle";
	public static final String IDOC_SELECTION_TITLE = "idoc.selection.title";
	public static final String IDOC_SELECTION_USE_DOCUMENTATION = "idoc.selection.use.documentation";
	public static final String IDOC_SELECTION_VERSION3 = "idoc.selection.version3";
	public static final String IDOC_SELECTION_VERSION4 = "idoc.selection.version4";
	
	/**
	 * W3C XML Schema namespace URI, written as the namespace attribute on attribute and field
	 * simpleType entries.
	 */
	public static final String NAMESPACE_SCHEMA = "http://www.w3.org/2001/XMLSchema"; 

	/**
	 * The two segment stereotype names; which one applies depends on the IDoc version set on
	 * IDocContainerObject.
	 */
	public static final String SAPIDoc3Segment = "SAPIDoc3Segment";
	public static final String SAPIDocSegment = "SAPIDocSegment";

	/**
	 * Stereotype IDs written by SchemaBuilder: XMLAttribute on attributes, XMLElement on complex
	 * types.
	 */
	public static final String STEREOTYPE_ATTRIBUTE = "XMLAttribute";
	public static final String STEREOTYPE_ELEMENT = "XMLElement";
	
	public static final String VALUE_BEGIN = "BEGIN";
	/**
	 * Written as attribute values such as ordered and isMixed, so they use the lower-case XML
	 * Schema boolean spelling.
	 */
	public static final String VALUE_false = "false";
	public static final String VALUE_qualified = "qualified";
	
	/**
	 * Name of the default attribute that Segment adds as its first child.
	 */
	public static final String VALUE_SEGMENT = "SEGMENT";
	public static final String VALUE_true = "true";
	public static final String VALUE_unqualified = "unqualified";
	
}
