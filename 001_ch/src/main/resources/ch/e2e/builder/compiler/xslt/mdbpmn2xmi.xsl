<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's mdbpmn2xmi stylesheet: BPMN processes ==> XMI transformation models, one
     ProcessModel (and with testModel a TestModel) per process: a package named after the process holding the
     abstract process class with one operation per user task.
     Input: the xuml:sources of a process (bpmn:definitions of bpmn/<P>.bpmn.xml) or a MagicDraw BPMN XMI file
     (processes and user tasks are the elements with a BPMNProcess / UserTask stereotype application). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL"
	exclude-result-prefixes="bpmn">

	<xsl:param name="taskId"/>
	<xsl:param name="testModel" select="false()"/>

	<xsl:key name="id" match="*[@xmi:id]" use="@xmi:id"/>

	<xsl:variable name="stereotyped" select="/xmi:XMI/*[not(self::xmi:*)]"/>

	<xsl:template match="/">
		<xuml:xmiTransformationModels>
			<xsl:for-each select="//bpmn:process | key('id', $stereotyped[local-name() = 'BPMNProcess']/@*[starts-with(local-name(), 'base_')])">
				<xsl:variable name="id" select="(@id, @xmi:id)[1]"/>
				<xsl:variable name="tasks" select="bpmn:userTask | .//*[@xmi:id = $stereotyped[local-name() = 'UserTask']/@*[starts-with(local-name(), 'base_')]]"/>
				<ProcessModel name="{@name}">
					<xsl:call-template name="model">
						<xsl:with-param name="id" select="concat($id, '.bpmn')"/>
						<xsl:with-param name="class" select="concat(@name, 'Process')"/>
						<xsl:with-param name="tasks" select="$tasks"/>
					</xsl:call-template>
				</ProcessModel>
				<xsl:if test="$testModel">
					<TestModel name="{@name}Test">
						<xsl:call-template name="model">
							<xsl:with-param name="id" select="concat($id, '.bpmn.test')"/>
							<xsl:with-param name="class" select="concat(@name, 'Test')"/>
							<xsl:with-param name="tasks" select="$tasks"/>
						</xsl:call-template>
					</TestModel>
				</xsl:if>
			</xsl:for-each>
		</xuml:xmiTransformationModels>
	</xsl:template>

	<xsl:template name="model">
		<xsl:param name="id"/>
		<xsl:param name="class"/>
		<xsl:param name="tasks"/>
		<XMITransformationModel xmi:id="{$id}.model" name="{@name}">
			<datamodel>
				<packagedElement xmi:type="uml:Package" xmi:id="{$id}" name="{@name}" visibility="public">
					<packagedElement xmi:type="uml:Class" xmi:id="{$id}.class" name="{$class}" isAbstract="true" visibility="public">
						<xsl:for-each select="$tasks">
							<ownedOperation xmi:type="uml:Operation" xmi:id="{$id}.task.{(@id, @xmi:id)[1]}" name="{@name}" isAbstract="true" visibility="public"/>
						</xsl:for-each>
					</packagedElement>
				</packagedElement>
			</datamodel>
			<stereotypes/>
		</XMITransformationModel>
	</xsl:template>

</xsl:stylesheet>
