<?xml version="1.0" encoding="UTF-8"?>
<!-- Shared templates of the model.xmi.* stylesheets: xuml JSON elements (as XML) to UML elements of an XMI
     transformation model. References stay xuml:idref="<file>#<id>"; the ResolveIds tasks turn them into hrefs. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile"
	exclude-result-prefixes="xs">

	<!-- the xmi:id of a JSON element: its id, else the id of its owner and its name -->
	<xsl:function name="xuml:id" as="xs:string">
		<xsl:param name="element" as="element()"/>
		<xsl:sequence select="if ($element/@id != '') then string($element/@id)
			else concat(xuml:id($element/..), '.', $element/local-name(), '.', ($element/@name, count($element/preceding-sibling::*))[1])"/>
	</xsl:function>

	<!-- the documentation of an element -->
	<xsl:template name="xuml:comment">
		<xsl:if test="@description != ''">
			<ownedComment xmi:type="uml:Comment" xmi:id="{xuml:id(.)}.comment" body="{@description}">
				<annotatedElement xmi:idref="{xuml:id(.)}"/>
			</ownedComment>
		</xsl:if>
	</xsl:template>

	<!-- type and multiplicity of a typed element (property, parameter) -->
	<xsl:template name="xuml:typed">
		<xsl:if test="@type != ''">
			<type xuml:idref="{@type}"/>
		</xsl:if>
		<xsl:variable name="bounds" select="tokenize(if (@multiplicity != '') then @multiplicity else '0..1', '\.\.')"/>
		<lowerValue xmi:type="uml:LiteralInteger" xmi:id="{xuml:id(.)}.lower" value="{$bounds[1]}"/>
		<upperValue xmi:type="uml:LiteralUnlimitedNatural" xmi:id="{xuml:id(.)}.upper" value="{$bounds[last()]}"/>
		<xsl:if test="@default != ''">
			<defaultValue xmi:type="uml:LiteralString" xmi:id="{xuml:id(.)}.default" value="{@default}"/>
		</xsl:if>
	</xsl:template>

	<!-- the stereotype applications of an element: <E2E_Bridge_Profile:Name base_Metaclass="id" tag="value"/> -->
	<xsl:template name="xuml:stereotypes">
		<xsl:param name="base" as="xs:string"/>
		<xsl:variable name="id" select="xuml:id(.)"/>
		<xsl:for-each select="appliedStereotypes[@stereotype != '']">
			<xsl:element name="E2E_Bridge_Profile:{@stereotype}" namespace="http://e2e.ch/bridge/profile">
				<xsl:attribute name="xmi:id" select="concat($id, '.', @stereotype)"/>
				<xsl:attribute name="base_{$base}" select="$id"/>
				<xsl:for-each select="tagValues[@key != '']">
					<xsl:attribute name="{replace(@key, '[^\w.-]', '_')}" select="(@value, .)[1]"/>
				</xsl:for-each>
			</xsl:element>
		</xsl:for-each>
	</xsl:template>

</xsl:stylesheet>
