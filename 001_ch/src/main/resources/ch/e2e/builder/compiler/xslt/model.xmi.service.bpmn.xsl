<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's BPMN service model stylesheet: process (bpmn/<P>.bpmn.xml) and its data class
     ==> XMI transformation model of uml/<P>.bpmn.service.xml: the REST port type of the process with an
     operation starting it and one per user task, each taking the process data -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile"
	exclude-result-prefixes="xuml bpmn">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="process" select="xuml:source/bpmn:definitions/bpmn:process[1]"/>
		<xsl:variable name="data" select="xuml:source/xuml:class"/>
		<xsl:variable name="name" select="@nameWithoutExtension"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.bpmn.service" name="{$name} Service" visibility="public">
					<packagedElement xmi:type="uml:Class" xmi:id="{$name}.bpmn.service.port" name="{$name}Port" visibility="public">
						<xsl:for-each select="$process/bpmn:startEvent[1], $process/bpmn:userTask">
							<xsl:variable name="operation" select="concat($name, '.bpmn.service.', @id)"/>
							<ownedOperation xmi:type="uml:Operation" xmi:id="{$operation}" name="{if (self::bpmn:startEvent) then 'start' else @name}" visibility="public">
								<xsl:for-each select="$data">
									<ownedParameter xmi:type="uml:Parameter" xmi:id="{$operation}.data" name="data" direction="inout">
										<type xmi:idref="{@id}"/>
									</ownedParameter>
								</xsl:for-each>
							</ownedOperation>
						</xsl:for-each>
					</packagedElement>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<E2E_Bridge_Profile:E2ERESTPortType xmi:id="{$name}.bpmn.service.port.E2ERESTPortType" base_Class="{$name}.bpmn.service.port" path="{lower-case($name)}"/>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
