<?xml version="1.0" encoding="UTF-8"?>
<!-- XML rendering of a text file (<xuml:text> of the model.angular.* stylesheets) ==> the text file -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output method="text"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/">
		<xsl:value-of select="/*"/>
	</xsl:template>

</xsl:stylesheet>
