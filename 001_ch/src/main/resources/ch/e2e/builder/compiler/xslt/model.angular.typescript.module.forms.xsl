<?xml version="1.0" encoding="UTF-8"?>
<!-- Forms of the project (form/*.form.xml) ==> forms/forms.module.ts (rendering): the module declaring and
     exporting every form component -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="components" select="xuml:source/xuml:form/concat(xuml:pascal(@name), 'FormComponent')"/>
		<xuml:text>import { NgModule } from '@angular/core';
import { CommonModule } from '@angular/common';
import { FormsModule as AngularFormsModule } from '@angular/forms';
import { TranslateModule } from '@ngx-translate/core';
import { MaterialModule } from '../material.module';
<xsl:for-each select="xuml:source/xuml:form">import { <xsl:value-of select="xuml:pascal(@name)"/>FormComponent } from './<xsl:value-of select="@name"/>/form.component';
</xsl:for-each>
const components = [<xsl:value-of select="$components" separator=", "/>];

@NgModule({
  declarations: components,
  imports: [CommonModule, AngularFormsModule, TranslateModule, MaterialModule],
  exports: components
})
export class FormsModule {}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
