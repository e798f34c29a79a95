<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's BPMN implementation model stylesheet: process (bpmn/<P>.bpmn.xml) and its
     data class (bpmn/<P>.class.xmiPart.xml) ==> XMI transformation model of uml/<P>.bpmn.implementation.xml:
     the data class and the implementation class of the abstract process class, holding the data and
     implementing one operation per user task -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
	exclude-result-prefixes="xuml bpmn">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="process" select="xuml:source/bpmn:definitions/bpmn:process[1]"/>
		<xsl:variable name="data" select="xuml:source/xuml:xmiPart"/>
		<xsl:variable name="name" select="@nameWithoutExtension"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.bpmn.implementation" name="{$name} Implementation" visibility="public">
					<xsl:copy-of select="$data/packagedElement"/>
					<packagedElement xmi:type="uml:Class" xmi:id="{$name}.bpmn.implementation.class" name="{$name}Implementation" visibility="public">
						<generalization xmi:type="uml:Generalization" xmi:id="{$name}.bpmn.implementation.general">
							<general xmi:idref="{$name}.bpmn.process"/>
						</generalization>
						<xsl:for-each select="$data/packagedElement[1]">
							<ownedAttribute xmi:type="uml:Property" xmi:id="{$name}.bpmn.implementation.data" name="data" visibility="public">
								<type xmi:idref="{@xmi:id}"/>
							</ownedAttribute>
						</xsl:for-each>
						<xsl:for-each select="$process/bpmn:userTask">
							<ownedOperation xmi:type="uml:Operation" xmi:id="{$name}.bpmn.implementation.task.{@id}" name="{@name}" visibility="public">
								<redefinedOperation xmi:idref="{$name}.bpmn.task.{@id}"/>
							</ownedOperation>
						</xsl:for-each>
					</packagedElement>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<xsl:copy-of select="$data/xuml:stereotypes/*"/>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
