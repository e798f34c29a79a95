<?xml version="1.0" encoding="UTF-8"?>
<!-- Class usages of every class of the project ==> dataModel/dataModel.classes.usages.xml (XumlClassesUsages) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:classesUsages>
			<xsl:copy-of select="xuml:source/xuml:classUsages"/>
		</xuml:classesUsages>
	</xsl:template>

</xsl:stylesheet>
