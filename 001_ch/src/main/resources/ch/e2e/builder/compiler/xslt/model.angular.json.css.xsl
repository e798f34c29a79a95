<?xml version="1.0" encoding="UTF-8"?>
<!-- css.base.json and project ==> css.json (rendering): the base styles and the style sheets of the
     application (CDN urls, storage paths) -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="base" select="xuml:json(xuml:source/xuml:text)"/>
		<xuml:text>
			<xsl:value-of select="xuml:to-json(map:put($base, 'styles', array {
				$base?styles?*, xuml:source/xuml:project/application/css/(@url, @path)/string() }))"/>
		</xuml:text>
	</xsl:template>

</xsl:stylesheet>
