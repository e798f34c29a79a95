<?xml version="1.0" encoding="UTF-8"?>
<!-- Data model (xmi parts of the packages, classes and interfaces of a data model folder)
     ==> XMI transformation model with one shared package holding them -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	exclude-result-prefixes="xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="name" select="substring-before(@name, '.')"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.package" name="{$name}" visibility="public">
					<xsl:copy-of select="xuml:source/xuml:xmiPart/packagedElement"/>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<xsl:copy-of select="xuml:source/xuml:xmiPart/xuml:stereotypes/*"/>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
