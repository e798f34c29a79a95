<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's UML 1.x import script (UML1xImportTransaction): a UML 1.3/1.4 XMI 1.x model
     (elements matched by local name, xmi.id/xmi.idref references) ==> XMI 2.1 in the MagicDraw style of the imports:
     packages, classes, interfaces and data types as packagedElement, attributes as ownedAttribute, operations with
     their parameters, generalizations; the data types named like a Bridge base type become references into
     "E2E Bridge Base.xml". -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map" exclude-result-prefixes="map"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:uml="http://schema.omg.org/spec/UML/2.1">

	<xsl:output indent="yes"/>

	<xsl:key name="element" match="*[@xmi.id]" use="@xmi.id"/>

	<xsl:variable name="baseTypes" select="map {
		'String': 'String', 'string': 'String', 'char': 'String', 'Integer': 'Integer', 'int': 'Integer', 'long': 'Integer', 'short': 'Integer',
		'Float': 'Float', 'float': 'Float', 'double': 'Float', 'Boolean': 'Boolean', 'boolean': 'Boolean',
		'DateTime': 'DateTime', 'Date': 'DateTime', 'Blob': 'Blob', 'Any': 'Any', 'Array': 'Array'}"/>

	<xsl:template match="/">
		<xsl:variable name="model" select="(//*[local-name() = 'Model'][@xmi.id])[1]"/>
		<xmi:XMI xmi:version="2.1">
			<uml:Model xmi:id="{$model/@xmi.id}" name="{$model/@name}">
				<xsl:apply-templates select="$model/*/*"/>
			</uml:Model>
		</xmi:XMI>
	</xsl:template>

	<xsl:template match="*[local-name() = ('Package', 'Class', 'Interface', 'DataType', 'Enumeration')][@xmi.id]
			[not(local-name() = 'DataType' and map:contains($baseTypes, @name))]">
		<packagedElement xmi:type="uml:{local-name()}" xmi:id="{@xmi.id}" name="{@name}">
			<xsl:if test="@isAbstract = 'true'">
				<xsl:attribute name="isAbstract" select="'true'"/>
			</xsl:if>
			<xsl:for-each select="//*[local-name() = 'Generalization'][*[local-name() = 'Generalization.child']/*/@xmi.idref = current()/@xmi.id]">
				<generalization xmi:type="uml:Generalization" xmi:id="{@xmi.id}"
						general="{*[local-name() = 'Generalization.parent']/*/@xmi.idref}"/>
			</xsl:for-each>
			<xsl:for-each select="*/*[local-name() = 'EnumerationLiteral']">
				<ownedLiteral xmi:type="uml:EnumerationLiteral" xmi:id="{@xmi.id}" name="{@name}"/>
			</xsl:for-each>
			<xsl:for-each select="*/*[local-name() = 'Attribute']">
				<ownedAttribute xmi:type="uml:Property" xmi:id="{@xmi.id}" name="{@name}">
					<xsl:call-template name="type"/>
				</ownedAttribute>
			</xsl:for-each>
			<xsl:for-each select="*/*[local-name() = 'Operation']">
				<ownedOperation xmi:type="uml:Operation" xmi:id="{@xmi.id}" name="{@name}">
					<xsl:for-each select="*/*[local-name() = 'Parameter']">
						<ownedParameter xmi:type="uml:Parameter" xmi:id="{(@xmi.id, concat(../../@xmi.id, '_', position()))[1]}"
								name="{@name}" direction="{(@kind, 'in')[1]}">
							<xsl:call-template name="type"/>
						</ownedParameter>
					</xsl:for-each>
				</ownedOperation>
			</xsl:for-each>
			<xsl:apply-templates select="*[local-name() = 'Namespace.ownedElement']/*"/>
		</packagedElement>
	</xsl:template>

	<xsl:template match="*"/>

	<!-- the type of an attribute or parameter: a base type or the xmi:id of a model element -->
	<xsl:template name="type">
		<xsl:variable name="idref" select="(*[ends-with(local-name(), '.type')]/*/@xmi.idref, @type)[1]"/>
		<xsl:variable name="name" select="string(key('element', $idref)/@name)"/>
		<xsl:choose>
			<xsl:when test="map:contains($baseTypes, $name)">
				<type href="E2E Bridge Base.xml#http://www.e2e.ch/bridge/types/{$baseTypes($name)}"/>
			</xsl:when>
			<xsl:when test="$idref">
				<xsl:attribute name="type" select="$idref"/>
			</xsl:when>
		</xsl:choose>
	</xsl:template>

</xsl:stylesheet>
