<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's java2xmi stylesheet (default script of ScriptImportTransaction): the XMI
     transformation model of an import (DataModel.createDocument()) ==> XMI 2.1, written to uml/imports/<name>.import.xml.
     The import files take the same shape as the models of the task pipeline, so it is java2xmiMD180. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:import href="java2xmiMD180.xsl"/>
</xsl:stylesheet>
