<?xml version="1.0" encoding="UTF-8"?>
<!-- Overview form of a process (form/<P>_Overview.form.xml) ==> process.component.html.xml: the table of the
     process instances, one column per form element -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	exclude-result-prefixes="xuml">

	<xsl:output omit-xml-declaration="yes" indent="yes"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:for-each select="xuml:source/xuml:form">
			<table class="instances">
				<tr>
					<th>{{ 'instance' | translate }}</th>
					<xsl:for-each select="formElements"><th><xsl:value-of select="@name"/></th></xsl:for-each>
				</tr>
				<tr _-bsdir-_ngFor="let instance of instances" routerLink="{{{{ instance.id }}}}">
					<td>{{ instance.id }}</td>
					<xsl:for-each select="formElements"><td>{{ instance.<xsl:value-of select="@name"/> }}</td></xsl:for-each>
				</tr>
			</table>
		</xsl:for-each>
	</xsl:template>

</xsl:stylesheet>
