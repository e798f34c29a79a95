<?xml version="1.0" encoding="UTF-8"?>
<!-- Descriptors of the used libraries ==> libraries.module.ts (rendering): the module importing and exporting
     the Angular module of every library that has one -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:library="http://modeler.example/xuml/library">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="angular" select="xuml:source/library:descriptor/content/angular[@module != '']"/>
		<xuml:text>import { NgModule } from '@angular/core';
<xsl:for-each select="$angular">import { <xsl:value-of select="@module"/> } from '<xsl:value-of select="package/@name"/>';
</xsl:for-each>
const modules: any[] = [<xsl:value-of select="$angular/@module" separator=", "/>];

@NgModule({ imports: modules, exports: modules })
export class LibrariesModule {}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
