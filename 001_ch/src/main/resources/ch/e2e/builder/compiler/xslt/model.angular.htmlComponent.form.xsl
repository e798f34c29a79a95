<?xml version="1.0" encoding="UTF-8"?>
<!-- Form (form/<F>.form.xml) ==> form.component.html.xml: the form's template, one element per form element in
     index order (inputs bound two-way to the form data, static texts, child forms, groups) -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	exclude-result-prefixes="xuml">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:output omit-xml-declaration="yes" indent="yes"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:for-each select="xuml:source/xuml:form">
			<form class="{xuml:kebab(@name)}-form">
				<xsl:apply-templates select="formElements[not(@parent != '')]">
					<xsl:sort select="number(@index)"/>
				</xsl:apply-templates>
			</form>
		</xsl:for-each>
	</xsl:template>

	<xsl:template match="formElements[@xumlType = 'XumlFormElementInput']">
		<mat-form-field>
			<mat-label>{{ '<xsl:value-of select="concat(/xuml:sources/xuml:source/xuml:form/@name, '.', @name)"/>' | translate }}</mat-label>
			<input matInput="" name="{@name}" _-bone_way-__-bevent-_ngModel_-eevent-__-eone_way-_="data.{@name}"/>
		</mat-form-field>
	</xsl:template>

	<xsl:template match="formElements[@xumlType = 'XumlFormElementStatic']">
		<p>{{ '<xsl:value-of select="concat(/xuml:sources/xuml:source/xuml:form/@name, '.', @name)"/>' | translate }}</p>
	</xsl:template>

	<xsl:template match="formElements[@xumlType = 'XumlFormElementChild']">
		<xsl:element name="app-{xuml:kebab(xuml:ref-name(@form))}-form">
			<xsl:attribute name="_-bone_way-_data_-eone_way-_" select="concat('data.', @name)"/>
		</xsl:element>
	</xsl:template>

	<xsl:template match="formElements">
		<div class="{@name}">
			<xsl:apply-templates select="../formElements[@parent = current()/@id]">
				<xsl:sort select="number(@index)"/>
			</xsl:apply-templates>
		</div>
	</xsl:template>

</xsl:stylesheet>
