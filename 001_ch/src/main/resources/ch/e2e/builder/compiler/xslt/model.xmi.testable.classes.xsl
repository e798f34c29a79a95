<?xml version="1.0" encoding="UTF-8"?>
<!-- Data model and API models ==> model/testable.classes.xml: the classes with a stereotype whose name holds
     "Testable" -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:classes>
			<xsl:for-each select="xuml:source/XMITransformationModel">
				<xsl:variable name="testables" select="stereotypes/*[contains(local-name(), 'Testable')]/@base_Class"/>
				<xsl:for-each select="datamodel//packagedElement[@xmi:type = 'uml:Class'][@xmi:id = $testables]">
					<xuml:class xmi:idref="{@xmi:id}" name="{@name}"/>
				</xsl:for-each>
			</xsl:for-each>
		</xuml:classes>
	</xsl:template>

</xsl:stylesheet>
