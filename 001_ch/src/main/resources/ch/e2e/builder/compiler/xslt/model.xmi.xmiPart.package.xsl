<?xml version="1.0" encoding="UTF-8"?>
<!-- Package (xuml:package of <P>.package.json) with the xmi parts of its folder <P>.package/
     ==> xmi part: the UML package holding the parts and the stereotype applications -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:include href="model.xmi.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="package" select="xuml:source/xuml:package"/>
		<xuml:xmiPart>
			<xsl:for-each select="$package">
				<packagedElement xmi:type="uml:Package" xmi:id="{xuml:id(.)}" name="{@name}" visibility="public">
					<xsl:call-template name="xuml:comment"/>
					<xsl:copy-of select="../../xuml:source/xuml:xmiPart/packagedElement"/>
				</packagedElement>
			</xsl:for-each>
			<xuml:stereotypes>
				<xsl:for-each select="$package">
					<xsl:call-template name="xuml:stereotypes"><xsl:with-param name="base" select="'Package'"/></xsl:call-template>
				</xsl:for-each>
				<xsl:copy-of select="xuml:source/xuml:xmiPart/xuml:stereotypes/*"/>
			</xuml:stereotypes>
		</xuml:xmiPart>
	</xsl:template>

</xsl:stylesheet>
