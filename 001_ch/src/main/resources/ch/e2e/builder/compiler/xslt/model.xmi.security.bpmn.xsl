<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's BPMN security model stylesheet: the processes (bpmn/*.bpmn.xml) of a project
     ==> XMI transformation model of uml/<Project>.security.xml: one role class per lane, one boolean
     attribute per right the lane or its process grants -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
	exclude-result-prefixes="xuml bpmn">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="name" select="xuml:source/xuml:project/@name"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.security" name="{$name} Security" visibility="public">
					<xsl:for-each select="xuml:source/bpmn:definitions/bpmn:process//bpmn:lane">
						<xsl:variable name="role" select="concat($name, '.security.', ancestor::bpmn:process/@id, '.', @id)"/>
						<packagedElement xmi:type="uml:Class" xmi:id="{$role}" name="{@name}" visibility="public">
							<xsl:for-each select="distinct-values((bpmn:extensionElements | ancestor::bpmn:process/bpmn:extensionElements)/xuml:rights/@name)">
								<ownedAttribute xmi:type="uml:Property" xmi:id="{$role}.{.}" name="{.}" visibility="public">
									<type xuml:idref="Bridge Base#http://www.e2e.ch/bridge/types/Boolean"/>
								</ownedAttribute>
							</xsl:for-each>
						</packagedElement>
					</xsl:for-each>
				</packagedElement>
			</datamodel>
			<stereotypes/>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
