<?xml version="1.0" encoding="UTF-8"?>
<!-- Aliases (xuml:artifact of aliases/<A>.artifact.json) ==> XMI transformation model with one shared package
     holding an artifact per alias, its stereotypes carry the alias settings -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	exclude-result-prefixes="xuml">

	<xsl:include href="model.xmi.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<XMITransformationModel name="aliases">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="aliases.package" name="Aliases" visibility="public">
					<xsl:for-each select="xuml:source/xuml:artifact">
						<packagedElement xmi:type="uml:Artifact" xmi:id="{xuml:id(.)}" name="{@name}" visibility="public">
							<xsl:call-template name="xuml:comment"/>
						</packagedElement>
					</xsl:for-each>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<xsl:for-each select="xuml:source/xuml:artifact">
					<xsl:call-template name="xuml:stereotypes"><xsl:with-param name="base" select="'Artifact'"/></xsl:call-template>
				</xsl:for-each>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
