<?xml version="1.0" encoding="UTF-8"?>
<!-- Form (form/<F>.form.xml) ==> form.component.ts (rendering): the component of the form, editing the data
     of the form's class -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="form" select="xuml:source/xuml:form"/>
		<xuml:text>import { Component, Input } from '@angular/core';

/** Form <xsl:value-of select="$form/@name"/> of class <xsl:value-of select="$form/@class"/> */
@Component({
  selector: 'app-<xsl:value-of select="xuml:kebab($form/@name)"/>-form',
  templateUrl: './<xsl:value-of select="replace(@name, '\.ts\.xml$', '.html')"/>'
})
export class <xsl:value-of select="xuml:pascal($form/@name)"/>FormComponent {
  @Input() data: any = {};
}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
