<?xml version="1.0" encoding="UTF-8"?>
<!-- Class (<C>.class.xml) and the TypeScript imports of the libraries it uses ==> <C>.interface.ts (rendering):
     an interface with one optional member per attribute (arrays for multiplicities over one) -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:ts="http://elrorio-group.com/typescript">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:variable name="imports" select="/xuml:sources/xuml:source/ts:imports/ts:map/entry"/>

	<xsl:function name="xuml:ts-type" as="xs:string">
		<xsl:param name="type" as="xs:string?"/>
		<xsl:variable name="id" select="substring-after($type, '#')"/>
		<xsl:variable name="base" select="substring-after($id, 'http://www.e2e.ch/bridge/types/')"/>
		<xsl:sequence select="if ($base = ('String', 'DateTime')) then 'string'
			else if ($base = ('Integer', 'Float')) then 'number'
			else if ($base = 'Boolean') then 'boolean'
			else if ($base != '' or not($type)) then 'any'
			else if ($imports[key = $id]) then string($imports[key = $id]/value/@name)
			else concat(xuml:ref-name($type), 'Interface')"/>
	</xsl:function>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="class" select="xuml:source/xuml:class"/>
		<xsl:variable name="used" select="$imports[key = $class/(attributes, general)/substring-after(@type, '#')]/value"/>
		<xuml:text>
			<xsl:for-each select="$used">import { <xsl:value-of select="@name"/> } from '<xsl:value-of select="@from"/>';
</xsl:for-each>
			<xsl:for-each select="distinct-values($class/attributes[starts-with(@type, 'dataModel/')]/xuml:ref-name(@type))[. != $class/@name]">import { <xsl:value-of select="."/>Interface } from './<xsl:value-of select="."/>.interface';
</xsl:for-each>
export interface <xsl:value-of select="$class/@name"/>Interface<xsl:if test="$class/general"> extends <xsl:value-of select="xuml:ts-type($class/general/@type)"/></xsl:if> {
<xsl:for-each select="$class/attributes"><xsl:text>  </xsl:text><xsl:value-of select="@name"/>?: <xsl:value-of select="xuml:ts-type(@type)"/><xsl:if test="matches(@multiplicity, '\*|\.\.[2-9]')">[]</xsl:if>;
</xsl:for-each>}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
