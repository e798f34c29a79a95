<?xml version="1.0" encoding="UTF-8"?>
<!-- Interface (xuml:interface of <I>.interface.json) with the xmi parts of its folder <I>.interface/
     ==> xmi part: the UML interface and its stereotype applications (same rules as classes) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:include href="model.xmi.xmiPart.class.xsl"/>
</xsl:stylesheet>
