<?xml version="1.0" encoding="UTF-8"?>
<!-- Behavior of kind mapping ==> xmi part: the UML behavior (same rules as activities) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="model.xmi.xmiPart.activity.xsl"/>
</xsl:stylesheet>
