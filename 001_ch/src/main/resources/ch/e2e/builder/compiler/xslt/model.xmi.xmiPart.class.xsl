<?xml version="1.0" encoding="UTF-8"?>
<!-- Class (xuml:class of <C>.class.json) with the xmi parts of its folder <C>.class/ (behaviors, nested classes)
     ==> xmi part: the UML class and its stereotype applications -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xmi="http://schema.omg.org/spec/XMI/2.1"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile">

	<xsl:include href="model.xmi.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:xmiPart>
			<xsl:apply-templates select="xuml:source/xuml:class | xuml:source/xuml:interface"/>
		</xuml:xmiPart>
	</xsl:template>

	<xsl:template match="xuml:class | xuml:interface">
		<packagedElement xmi:type="uml:{if (self::xuml:class) then 'Class' else 'Interface'}" xmi:id="{xuml:id(.)}" name="{@name}" visibility="public">
			<xsl:call-template name="xuml:comment"/>
			<xsl:apply-templates select="general | interfaceRealizations | attributes | operations"/>
			<xsl:for-each select="../../xuml:source/xuml:xmiPart/packagedElement">
				<xsl:element name="{if (matches(@xmi:type, 'Class|Interface')) then 'nestedClassifier' else 'ownedBehavior'}">
					<xsl:copy-of select="@*, node()"/>
				</xsl:element>
			</xsl:for-each>
		</packagedElement>
		<xuml:stereotypes>
			<xsl:call-template name="xuml:stereotypes">
				<xsl:with-param name="base" select="if (self::xuml:class) then 'Class' else 'Interface'"/>
			</xsl:call-template>
			<xsl:apply-templates select="(attributes | operations)" mode="stereotypes"/>
			<xsl:copy-of select="../../xuml:source/xuml:xmiPart/xuml:stereotypes/*"/>
		</xuml:stereotypes>
	</xsl:template>

	<xsl:template match="general">
		<generalization xmi:type="uml:Generalization" xmi:id="{xuml:id(..)}.general">
			<general xuml:idref="{@type}"/>
		</generalization>
	</xsl:template>

	<xsl:template match="interfaceRealizations">
		<interfaceRealization xmi:type="uml:InterfaceRealization" xmi:id="{xuml:id(.)}" implementingClassifier="{xuml:id(..)}">
			<contract xuml:idref="{@type}"/>
		</interfaceRealization>
	</xsl:template>

	<xsl:template match="attributes">
		<ownedAttribute xmi:type="uml:Property" xmi:id="{xuml:id(.)}" name="{@name}" visibility="public">
			<xsl:call-template name="xuml:comment"/>
			<xsl:call-template name="xuml:typed"/>
		</ownedAttribute>
	</xsl:template>

	<xsl:template match="operations">
		<ownedOperation xmi:type="uml:Operation" xmi:id="{xuml:id(.)}" name="{@name}" visibility="public" isStatic="{@isStatic = 'true'}">
			<xsl:call-template name="xuml:comment"/>
			<xsl:for-each select="parameters">
				<xsl:sort select="number((@order, 0)[1])"/>
				<ownedParameter xmi:type="uml:Parameter" xmi:id="{xuml:id(.)}" name="{@name}" direction="{(@direction, 'in')[1]}">
					<xsl:call-template name="xuml:typed"/>
				</ownedParameter>
			</xsl:for-each>
		</ownedOperation>
	</xsl:template>

	<xsl:template match="attributes" mode="stereotypes">
		<xsl:call-template name="xuml:stereotypes"><xsl:with-param name="base" select="'Property'"/></xsl:call-template>
	</xsl:template>

	<xsl:template match="operations" mode="stereotypes">
		<xsl:call-template name="xuml:stereotypes"><xsl:with-param name="base" select="'Operation'"/></xsl:call-template>
	</xsl:template>

</xsl:stylesheet>
