<?xml version="1.0" encoding="UTF-8"?>
<!-- tsconfig.base.json and project ==> angular/tsconfig.json (rendering): the base with a path to the built
     library project of the project -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="library" select="xuml:kebab(xuml:source/xuml:project/@name)"/>
		<xsl:variable name="base" select="xuml:json(xuml:source/xuml:text)"/>
		<xsl:variable name="options" select="$base?compilerOptions"/>
		<xuml:text>
			<xsl:value-of select="xuml:to-json(map:put($base, 'compilerOptions', map:put($options, 'paths',
				map:put($options?paths, $library, array { concat('dist/', $library) }))))"/>
		</xuml:text>
	</xsl:template>

</xsl:stylesheet>
