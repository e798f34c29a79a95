<?xml version="1.0" encoding="UTF-8"?>
<!-- Data model and library models ==> model/startup.classes.xml: the classes implementing a callback
     (a class or one of its operations has a stereotype whose name holds "Callback") -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:classes>
			<xsl:for-each select="xuml:source/XMITransformationModel">
				<xsl:variable name="callbacks" select="stereotypes/*[contains(local-name(), 'Callback')]/(@base_Class, @base_Operation)"/>
				<xsl:for-each select="datamodel//packagedElement[@xmi:type = 'uml:Class'][@xmi:id = $callbacks or ownedOperation/@xmi:id = $callbacks]">
					<xuml:class xmi:idref="{@xmi:id}" name="{@name}"/>
				</xsl:for-each>
			</xsl:for-each>
		</xuml:classes>
	</xsl:template>

</xsl:stylesheet>
