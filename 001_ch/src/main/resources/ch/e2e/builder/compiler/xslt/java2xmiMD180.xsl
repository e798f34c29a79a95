<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's java2xmiMD180 stylesheet: XMI transformation model (resolved ids)
     ==> XMI 2.1 document in the style of MagicDraw 18.0: the data model as uml:Model, the stereotype
     applications after it, the module mount and share tables in a MagicDraw extension. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:uml="http://schema.omg.org/spec/UML/2.1"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile">

	<xsl:output indent="yes"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/XMITransformationModel">
		<xmi:XMI xmi:version="2.1">
			<xmi:Documentation exporter="MagicDraw UML" exporterVersion="18.0"/>
			<uml:Model xmi:id="{@xmi:id}" name="{(@name, 'Data')[1]}">
				<xsl:apply-templates select="datamodel/*"/>
			</uml:Model>
			<xsl:apply-templates select="stereotypes/*"/>
			<xmi:Extension extender="MagicDraw UML 18.0">
				<xsl:copy-of select="mountTable, shareTable, extendedShares"/>
			</xmi:Extension>
			<xsl:copy-of select="xmi:Extension"/>
		</xmi:XMI>
	</xsl:template>

	<!-- copy the model without the attributes of the transformation model (xuml:*) -->
	<xsl:template match="*">
		<xsl:copy copy-namespaces="no">
			<xsl:copy-of select="@*[namespace-uri() != 'http://elrorio-group.com/xuml']"/>
			<xsl:apply-templates/>
		</xsl:copy>
	</xsl:template>

</xsl:stylesheet>
