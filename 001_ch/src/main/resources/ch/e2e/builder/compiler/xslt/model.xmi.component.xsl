<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's component model stylesheet: project, libraries, aliases and the components of
     the processes ==> XMI transformation model of the main document uml/<Project>.xml: the composite with the
     xUML service (exposing the process ports, using the libraries), its resources (ArchiveFile artifacts extracted into
     the repository: resources/resources.zip into resources/ and, for an Angular app, angular/dist/<app>-main.zip into
     htdocs/) and its deployment on one node -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile"
	exclude-result-prefixes="xuml">

	<xsl:param name="taskId"/>
	<xsl:param name="isAngularApp" select="false()"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="project" select="xuml:source/xuml:project"/>
		<xsl:variable name="name" select="string($project/@name)"/>
		<XMITransformationModel name="{$name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$name}.components" name="Component Diagram" visibility="public">
					<packagedElement xmi:type="uml:Component" xmi:id="{$name}.composite" name="{$name}" visibility="public">
						<packagedElement xmi:type="uml:Component" xmi:id="{$name}.service" name="{$name}Service" visibility="public">
							<xsl:for-each select="xuml:source/xuml:components/xuml:port">
								<ownedAttribute xmi:type="uml:Port" xmi:id="{$name}.service.port.{position()}" name="{@name}" visibility="public">
									<type xmi:idref="{@xmi:idref}"/>
								</ownedAttribute>
							</xsl:for-each>
						</packagedElement>
						<xsl:for-each select="xuml:source/xuml:components/xuml:library/xuml:libraryProxy">
							<packagedElement xmi:type="uml:Usage" xmi:id="{$name}.service.usage.{position()}" client="{$name}.service">
								<supplier href="{@xmi:id}"/>
							</packagedElement>
						</xsl:for-each>
						<packagedElement xmi:type="uml:Artifact" xmi:id="{$name}.resources" name="resources.zip" visibility="public"/>
						<xsl:if test="$isAngularApp">
							<packagedElement xmi:type="uml:Artifact" xmi:id="{$name}.ui" name="{replace($name, '[- ]', '_')}-main.zip" visibility="public"/>
						</xsl:if>
						<packagedElement xmi:type="uml:Package" xmi:id="{$name}.deployment" name="{$name}" visibility="public">
							<packagedElement xmi:type="uml:Node" xmi:id="{$name}.node" name="{($project/@hostname, 'localhost')[1]}" visibility="public">
								<packagedElement xmi:type="uml:InstanceSpecification" xmi:id="{$name}.instance" name="{$name}Service" classifier="{$name}.service"/>
							</packagedElement>
						</packagedElement>
					</packagedElement>
				</packagedElement>
			</datamodel>
			<stereotypes>
				<E2E_Bridge_Profile:E2EComposite xmi:id="{$name}.composite.E2EComposite" base_Component="{$name}.composite" version="{$project/@version}"/>
				<E2E_Bridge_Profile:E2EXUMLService xmi:id="{$name}.service.E2EXUMLService" base_Component="{$name}.service"
					port="{($project/@servicePort, 10000)[1]}" controlPort="{($project/@controlPort, 20000)[1]}" angularApp="{$isAngularApp}"/>
				<E2E_Bridge_Profile:ArchiveFile xmi:id="{$name}.resources.ArchiveFile" base_Artifact="{$name}.resources"
					templatesFolder="resources" targetFolder="resources" extractFolder="resources" onlyExtract="true"/>
				<xsl:if test="$isAngularApp">
					<E2E_Bridge_Profile:ArchiveFile xmi:id="{$name}.ui.ArchiveFile" base_Artifact="{$name}.ui"
						templatesFolder="angular/dist" targetFolder="htdocs" extractFolder="htdocs" onlyExtract="true"/>
				</xsl:if>
				<E2E_Bridge_Profile:E2ECompositeDeployment xmi:id="{$name}.deployment.E2ECompositeDeployment" base_Package="{$name}.deployment" components="{$name}.composite"/>
				<E2E_Bridge_Profile:E2EBridgeServer xmi:id="{$name}.node.E2EBridgeServer" base_Node="{$name}.node"/>
				<E2E_Bridge_Profile:E2EDeploymentInstance xmi:id="{$name}.instance.E2EDeploymentInstance" base_InstanceSpecification="{$name}.instance"/>
			</stereotypes>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
