<?xml version="1.0" encoding="UTF-8"?>
<!-- angular-lib/package.base.json and project ==> angular-lib/package.json (rendering): the base with the name
     and version of the library project -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>
	<xsl:param name="angular_project_name" select="''"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="project" select="xuml:source/xuml:project"/>
		<xuml:text>
			<xsl:value-of select="xuml:to-json(map:merge((map {
				'name': if ($angular_project_name != '') then $angular_project_name else xuml:kebab($project/@name),
				'version': string($project/@version) }, xuml:json(xuml:source/xuml:text[1])), map { 'duplicates': 'use-first' }))"/>
		</xuml:text>
	</xsl:template>

</xsl:stylesheet>
