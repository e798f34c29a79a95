<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's library component stylesheet: project and data model ==> XMI transformation
     model of uml/<Project>.library.xml: the library component exposing the classes of the data model -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile"
	exclude-result-prefixes="xuml">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="project" select="xuml:source/xuml:project"/>
		<xsl:variable name="name" select="string($project/@name)"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.library.components" name="Component Diagram" visibility="public">
					<packagedElement xmi:type="uml:Component" xmi:id="{$name}.library" name="{$name}" visibility="public">
						<xsl:for-each select="xuml:source/XMITransformationModel/datamodel//packagedElement[@xmi:type = ('uml:Class', 'uml:Interface')]">
							<packagedElement xmi:type="uml:Usage" xmi:id="{$name}.library.exports.{position()}" client="{$name}.library">
								<supplier xmi:idref="{@xmi:id}"/>
							</packagedElement>
						</xsl:for-each>
					</packagedElement>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<E2E_Bridge_Profile:E2ELibrary xmi:id="{$name}.library.E2ELibrary" base_Component="{$name}.library" version="{$project/@version}"/>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
