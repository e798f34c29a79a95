<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's service configuration stylesheet: project and processes (bpmn/*.bpmn.xml)
     ==> XMI transformation model of uml/<Project>.configuration.service.xml: one settings class per process
     with a setting per timer event (its repeat interval as default) -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile"
	exclude-result-prefixes="xuml bpmn">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="name" select="xuml:source/xuml:project/@name"/>
		<xsl:variable name="processes" select="xuml:source/bpmn:definitions/bpmn:process"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.configuration" name="{$name} Configuration" visibility="public">
					<xsl:for-each select="$processes">
						<packagedElement xmi:type="uml:Class" xmi:id="{$name}.configuration.{@id}" name="{@name}Settings" visibility="public">
							<xsl:for-each select=".//bpmn:timerEventDefinition/..">
								<ownedAttribute xmi:type="uml:Property" xmi:id="{$name}.configuration.{../@id}.{@id}" name="{(@name, @id)[1]}" visibility="public">
									<type xuml:idref="Bridge Base#http://www.e2e.ch/bridge/types/String"/>
									<defaultValue xmi:type="uml:LiteralString" xmi:id="{$name}.configuration.{../@id}.{@id}.default"
										value="{bpmn:timerEventDefinition/bpmn:extensionElements/xuml:timer/@repeatInterval}"/>
								</ownedAttribute>
							</xsl:for-each>
						</packagedElement>
					</xsl:for-each>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<xsl:for-each select="$processes//bpmn:timerEventDefinition/..">
					<E2E_Bridge_Profile:E2EAttribute xmi:id="{$name}.configuration.{../@id}.{@id}.E2EAttribute" base_Property="{$name}.configuration.{../@id}.{@id}" setting="true"/>
				</xsl:for-each>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
