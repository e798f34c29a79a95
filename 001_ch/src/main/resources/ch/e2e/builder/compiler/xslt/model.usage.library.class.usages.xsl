<?xml version="1.0" encoding="UTF-8"?>
<!-- Interface of a compiled library (libs/<L>/<L>.library.lrep.idl.xml) and the class usages of the libraries
     it imports ==> libs/<L>.library.classes.usages.xml: per class of the library the library classes its
     attributes and generalizations use ("libs/<L>/<package path>/<class>") -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1">

	<xsl:import href="model.library2class.xsl"/>

	<xsl:template match="/xuml:sources">
		<xuml:classesUsages>
			<xsl:copy-of select="xuml:source/xuml:classesUsages/xuml:classUsages"/>
			<xsl:for-each select="$classes">
				<xuml:classUsages class="{xuml:class-path(.)}">
					<xsl:for-each select="distinct-values(.//(@type, @general, generalization/@general)/xuml:class-path(key('class', .)))">
						<xuml:classUsage class="{.}"/>
					</xsl:for-each>
				</xuml:classUsages>
			</xsl:for-each>
		</xuml:classesUsages>
	</xsl:template>

</xsl:stylesheet>
