<?xml version="1.0" encoding="UTF-8"?>
<!-- Library project and its forms ==> <lib>.library.module.ts (rendering): the Angular module of the library
     declaring and exporting the components of its library-exposed forms -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>
	<xsl:param name="angular_project_name" select="''"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="forms" select="xuml:source/xuml:form[@libraryExposed = 'true']"/>
		<xuml:text>import { NgModule } from '@angular/core';
import { CommonModule } from '@angular/common';
import { FormsModule } from '@angular/forms';
import { MatInputModule } from '@angular/material/input';
import { TranslateModule } from '@ngx-translate/core';
<xsl:for-each select="$forms">import { <xsl:value-of select="xuml:pascal(@name)"/>FormComponent } from './form/<xsl:value-of select="@name"/>/<xsl:value-of select="@name"/>.form.component';
</xsl:for-each>
const components = [<xsl:value-of select="$forms/concat(xuml:pascal(@name), 'FormComponent')" separator=", "/>];

@NgModule({ declarations: components, imports: [CommonModule, FormsModule, MatInputModule, TranslateModule], exports: components })
export class <xsl:value-of select="xuml:pascal($angular_project_name)"/>Module {}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
