<?xml version="1.0" encoding="UTF-8"?>
<!-- Behavior (activity, mapping, execution: <B>.<kind>.wr.xml with resolved references; action script,
     JavaScript: <B>.<kind>.xml) ==> xmi part: the UML behavior implementing its operation: an activity with
     its nodes (actions with pins, literals, buffers) and edges, or an opaque behavior holding the script.
     Action scripts are parsed (XSLTInput:createEALTree) into an E2E extension of the behavior, a syntax error
     is reported as JVXSEALP01. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:XSLTInput="java:ch.e2e.builder.compiler.xsltinterface.XSLTInput"
	exclude-result-prefixes="XSLTInput">

	<xsl:include href="model.xmi.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:for-each select="xuml:source/*[self::xuml:activity or self::xuml:mapping or self::xuml:execution or self::xuml:actionScript or self::xuml:javaScript]">
			<xsl:variable name="script" select="(actionScript, javaScript)[1]"/>
			<xuml:xmiPart>
				<packagedElement xmi:type="uml:{if ($script) then 'OpaqueBehavior' else 'Activity'}" xmi:id="{xuml:id(.)}" name="{@name}" visibility="public">
					<xsl:call-template name="xuml:comment"/>
					<xsl:if test="@operation != ''">
						<specification xuml:idref="{@operation}"/>
					</xsl:if>
					<xsl:for-each select="parameters">
						<ownedParameter xmi:type="uml:Parameter" xmi:id="{xuml:id(.)}" name="{@name}" direction="{(@direction, 'in')[1]}">
							<xsl:call-template name="xuml:typed"/>
						</ownedParameter>
					</xsl:for-each>
					<xsl:for-each select="actionScript">
						<body><xsl:value-of select="."/></body>
						<language>E2E Action Language</language>
						<xmi:Extension extender="E2E">
							<xsl:copy-of select="XSLTInput:createEALTree(string(.), xuml:id(..), string(/xuml:sources/@id), $taskId)"/>
						</xmi:Extension>
					</xsl:for-each>
					<xsl:for-each select="javaScript">
						<body><xsl:value-of select="."/></body>
						<language>JavaScript</language>
					</xsl:for-each>
					<xsl:apply-templates select="context | locals | literals | nodes | callActions" mode="node"/>
					<xsl:apply-templates select="edges | objectFlows" mode="edge"/>
				</packagedElement>
				<xuml:stereotypes>
					<xsl:call-template name="xuml:stereotypes">
						<xsl:with-param name="base" select="if ($script) then 'OpaqueBehavior' else 'Activity'"/>
					</xsl:call-template>
				</xuml:stereotypes>
			</xuml:xmiPart>
		</xsl:for-each>
	</xsl:template>

	<!-- a node: its UML type is the JSON type without "Xuml" (Action: opaque action, Literal: value specification action) -->
	<xsl:template match="*" mode="node">
		<xsl:variable name="type" select="substring-after((@xumlType, 'XumlCentralBufferNode')[1], 'Xuml')"/>
		<node xmi:type="uml:{if ($type = 'Action') then 'OpaqueAction' else if ($type = 'Literal') then 'ValueSpecificationAction' else $type}"
			xmi:id="{xuml:id(.)}" name="{@name}">
			<xsl:copy-of select="@calledOperation, @value"/>
			<xsl:if test="@type != ''">
				<type xuml:idref="{@type}"/>
			</xsl:if>
			<xsl:for-each select="pins">
				<xsl:element name="{if (@direction = 'out') then 'output' else 'input'}">
					<xsl:attribute name="xmi:type" select="if (@direction = 'out') then 'uml:OutputPin' else 'uml:InputPin'"/>
					<xsl:attribute name="xmi:id" select="xuml:id(.)"/>
					<xsl:attribute name="name" select="@name"/>
				</xsl:element>
			</xsl:for-each>
		</node>
	</xsl:template>

	<xsl:template match="*" mode="edge">
		<edge xmi:type="uml:{if (@xumlType = 'XumlControlFlow') then 'ControlFlow' else 'ObjectFlow'}" xmi:id="{xuml:id(.)}"
			source="{@source}" target="{@target}"/>
	</xsl:template>

</xsl:stylesheet>
