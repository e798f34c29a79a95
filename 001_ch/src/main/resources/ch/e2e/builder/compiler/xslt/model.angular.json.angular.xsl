<?xml version="1.0" encoding="UTF-8"?>
<!-- angular.base.json with the application and library project parts ==> angular/angular.json (rendering):
     the base with the main application project of the project (the part with its name in place of
     __PROJECT_NAME__) -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="main" select="concat(replace(xuml:source/xuml:project/@name, '[- ]', '_'), '-main')"/>
		<xsl:variable name="base" select="xuml:json(xuml:source[ends-with(@name, 'angular.base.json')]/xuml:text)"/>
		<xsl:variable name="application" select="xuml:source[ends-with(@name, 'application.part.json')]/xuml:text"/>
		<xuml:text>
			<xsl:value-of select="xuml:to-json(map:put($base, 'projects', map:put($base?projects, $main,
				xuml:json(replace($application, '__PROJECT_NAME__', $main)))))"/>
		</xuml:text>
	</xsl:template>

</xsl:stylesheet>
