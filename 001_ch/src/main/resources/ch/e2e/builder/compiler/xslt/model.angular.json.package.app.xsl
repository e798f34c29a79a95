<?xml version="1.0" encoding="UTF-8"?>
<!-- package.base.json, project and the descriptors of the used libraries ==> angular/package.json (rendering):
     the base with the project's name and version and a dependency on each library's Angular package -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:library="http://modeler.example/xuml/library"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="project" select="xuml:source/xuml:project"/>
		<xsl:variable name="base" select="xuml:json(xuml:source/xuml:text[1])"/>
		<xsl:variable name="packages" select="xuml:source/library:descriptor/content/angular/package"/>
		<xuml:text>
			<xsl:value-of select="xuml:to-json(map:merge((map {
				'name': xuml:kebab($project/@name),
				'version': string($project/@version),
				'dependencies': map:merge(($base?dependencies, for $package in $packages return
					map { string($package/@name): concat('file:libraries/', $package/@file) }), map { 'duplicates': 'use-last' }) },
				$base), map { 'duplicates': 'use-first' }))"/>
		</xuml:text>
	</xsl:template>

</xsl:stylesheet>
