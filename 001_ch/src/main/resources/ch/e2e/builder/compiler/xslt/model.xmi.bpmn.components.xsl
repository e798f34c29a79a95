<?xml version="1.0" encoding="UTF-8"?>
<!-- Service models of the processes (bpmn/<P>.bpmn.service.xmiTransformationModel.rId.xml) ==> components
     document model/<Project>.bpmn.components.xml: the port types (classes with a port type stereotype) the xUML service exposes -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:components>
			<xsl:for-each select="xuml:source/XMITransformationModel">
				<xsl:variable name="ports" select="stereotypes/*[ends-with(local-name(), 'PortType')]/@base_Class"/>
				<xsl:for-each select="datamodel//packagedElement[@xmi:id = $ports]">
					<xuml:port xmi:idref="{@xmi:id}" name="{@name}"/>
				</xsl:for-each>
			</xsl:for-each>
		</xuml:components>
	</xsl:template>

</xsl:stylesheet>
