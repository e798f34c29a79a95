<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's BPMN abstract model stylesheet: process (bpmn/<P>.bpmn.xml)
     ==> XMI transformation model of uml/imports/<P>.bpmn.import.xml: the abstract process class with one
     operation per user task -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
	exclude-result-prefixes="xuml bpmn">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="process" select="xuml:source/bpmn:definitions/bpmn:process[1]"/>
		<xsl:variable name="name" select="@nameWithoutExtension"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.bpmn" name="{$name}" visibility="public">
					<packagedElement xmi:type="uml:Class" xmi:id="{$name}.bpmn.process" name="{$name}Process" isAbstract="true" visibility="public">
						<xsl:for-each select="$process/bpmn:userTask">
							<ownedOperation xmi:type="uml:Operation" xmi:id="{$name}.bpmn.task.{@id}" name="{@name}" isAbstract="true" visibility="public"/>
						</xsl:for-each>
					</packagedElement>
				</packagedElement>
			</datamodel>
			<stereotypes/>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
