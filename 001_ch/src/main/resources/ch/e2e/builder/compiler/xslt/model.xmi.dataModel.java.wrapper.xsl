<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's Java wrapper stylesheet: model of an imported jar (jars/<J>.jar.xmiTransformationModel.xml)
     ==> XMI transformation model of uml/<J>.jar.module.xml: one wrapper class per class of the jar, realizing it
     and carrying the JavaClass stereotype -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile"
	exclude-result-prefixes="xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="name" select="substring-before(@name, '.')"/>
		<xsl:variable name="classes" select="xuml:source/XMITransformationModel/datamodel//packagedElement[@xmi:type = 'uml:Class']"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.wrapper" name="{$name} Wrapper" visibility="public">
					<xsl:for-each select="$classes">
						<packagedElement xmi:type="uml:Class" xmi:id="{$name}.wrapper.{@xmi:id}" name="{@name}Wrapper" visibility="public">
							<interfaceRealization xmi:type="uml:Realization" xmi:id="{$name}.wrapper.{@xmi:id}.realization">
								<supplier xmi:idref="{@xmi:id}"/>
							</interfaceRealization>
						</packagedElement>
					</xsl:for-each>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<xsl:for-each select="$classes">
					<E2E_Bridge_Profile:JavaClass xmi:id="{$name}.wrapper.{@xmi:id}.JavaClass" base_Class="{$name}.wrapper.{@xmi:id}"/>
				</xsl:for-each>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
