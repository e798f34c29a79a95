<?xml version="1.0" encoding="UTF-8"?>
<!-- Overview form of a process ==> instanceList.ts (rendering): the columns of the instance list -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:text>
			<xsl:text>export const INSTANCE_COLUMNS: string[] = [</xsl:text>
			<xsl:value-of select="xuml:source/xuml:form/formElements/concat('''', @name, '''')" separator=", "/>
			<xsl:text>];&#10;</xsl:text>
		</xuml:text>
	</xsl:template>

</xsl:stylesheet>
