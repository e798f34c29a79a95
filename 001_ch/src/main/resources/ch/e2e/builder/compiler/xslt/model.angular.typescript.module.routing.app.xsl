<?xml version="1.0" encoding="UTF-8"?>
<!-- Processes of the project (bpmn/*.bpmn.xml) ==> app.routing.module.ts (rendering): one lazily loaded route
     per process, guarded by the security guard -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:text>import { NgModule } from '@angular/core';
import { RouterModule, Routes } from '@angular/router';
import { SecurityGuard } from './guards/security.guard';

const routes: Routes = [
<xsl:for-each select="xuml:source[bpmn:definitions]">
			<xsl:variable name="file" select="substring-before(@name, '.bpmn.xml')"/>
			<xsl:for-each select="bpmn:definitions/bpmn:process">  {
    path: '<xsl:value-of select="@id"/>',
    canActivate: [SecurityGuard],
    data: { process: '<xsl:value-of select="@id"/>' },
    loadChildren: () => import('./process/<xsl:value-of select="$file"/>/process.module').then(m => m.ProcessModule)
  },
</xsl:for-each>
		</xsl:for-each>];

@NgModule({ imports: [RouterModule.forRoot(routes)], exports: [RouterModule] })
export class AppRoutingModule {}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
