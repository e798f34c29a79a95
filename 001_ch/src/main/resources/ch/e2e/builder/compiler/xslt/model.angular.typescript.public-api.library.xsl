<?xml version="1.0" encoding="UTF-8"?>
<!-- Library project, the classes its forms use and its forms ==> public-api.ts (rendering): the exports of the
     Angular library: its module, the components of its library-exposed forms and the interfaces of the
     classes used -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xuml="http://elrorio-group.com/xuml"
	exclude-result-prefixes="xs">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>
	<xsl:param name="angular_project_name" select="''"/>

	<xsl:variable name="usages" select="/xuml:sources/xuml:source/xuml:classesUsages/xuml:classUsages"/>

	<!-- the own classes reachable from some classes through the class usages -->
	<xsl:function name="xuml:used" as="xs:string*">
		<xsl:param name="classes" as="xs:string*"/>
		<xsl:variable name="more" select="distinct-values(($classes, $usages[@class = $classes]/xuml:classUsage/@class[not(contains(., '.library.json#'))]))"/>
		<xsl:sequence select="if (count($more) = count($classes)) then $classes else xuml:used($more)"/>
	</xsl:function>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="forms" select="xuml:source/xuml:form[@libraryExposed = 'true']"/>
		<xuml:text>export * from './lib/<xsl:value-of select="$angular_project_name"/>.library.module';
<xsl:for-each select="$forms">export * from './lib/form/<xsl:value-of select="@name"/>/<xsl:value-of select="@name"/>.form.component';
</xsl:for-each>
			<xsl:for-each select="xuml:used(distinct-values($forms/@class[contains(., '.class.json')]/substring-before(., '.class.json')))">export * from './lib/<xsl:value-of select="."/>.interface';
</xsl:for-each>
		</xuml:text>
	</xsl:template>

</xsl:stylesheet>
