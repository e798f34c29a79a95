<?xml version="1.0" encoding="UTF-8"?>
<!-- Class (<C>.class.xml) ==> <C>.class.usages.xml: the classes it uses through its attributes and its general
     class; own classes by path without extension ("dataModel/Order"), library classes by reference -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:for-each select="xuml:source[xuml:class]">
			<xuml:classUsages class="{substring-before(@id, '.class.xml')}">
				<xsl:for-each select="distinct-values(xuml:class/(attributes, general)/@type[contains(., '.class.json#') or contains(., '.library.json#')]
					/(if (contains(., '.class.json#')) then substring-before(., '.class.json#') else string(.)))">
					<xuml:classUsage class="{.}"/>
				</xsl:for-each>
			</xuml:classUsages>
		</xsl:for-each>
	</xsl:template>

</xsl:stylesheet>
