<?xml version="1.0" encoding="UTF-8"?>
<!-- Process (bpmn/<P>.bpmn.xml) ==> process.routing.module.ts (rendering): the routes of the process: the
     instance list, the start, an instance and one lazily loaded route per user task with a form -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="process" select="xuml:source/bpmn:definitions/bpmn:process[1]"/>
		<xuml:text>import { NgModule } from '@angular/core';
import { RouterModule, Routes } from '@angular/router';
import { DefaultComponent } from './components/default/default.component';
import { InstanceComponent } from './components/instance/instance.component';
import { ProcessComponent } from './components/process/process.component';
import { SelectTaskComponent } from './components/select-task/select-task.component';
import { StartComponent } from './components/start/start.component';
import { InstanceListGuard } from './guards/instance-list.guard';
import { InstanceGuard } from './guards/instance.guard';
import { SelectTaskGuard } from './guards/select-task.guard';
import { TaskGuard } from './guards/task.guard';

const routes: Routes = [
  { path: '', component: ProcessComponent, canActivate: [InstanceListGuard], data: { process: '<xsl:value-of select="$process/@id"/>' } },
  { path: 'new', component: StartComponent },
  {
    path: ':instance', component: InstanceComponent, canActivate: [InstanceGuard], data: { process: '<xsl:value-of select="$process/@id"/>' },
    children: [
      { path: '', component: DefaultComponent },
      { path: 'tasks', component: SelectTaskComponent, canActivate: [SelectTaskGuard], data: { process: '<xsl:value-of select="$process/@id"/>' } },
<xsl:for-each select="$process/bpmn:userTask[bpmn:extensionElements/xuml:form/@form != '']">      {
        path: '<xsl:value-of select="@name"/>', canActivate: [TaskGuard], data: { process: '<xsl:value-of select="$process/@id"/>', task: '<xsl:value-of select="@name"/>' },
        loadChildren: () => import('./tasks/<xsl:value-of select="@name"/>/task.module').then(m => m.TaskModule)
      },
</xsl:for-each>    ]
  }
];

@NgModule({ imports: [RouterModule.forChild(routes)], exports: [RouterModule] })
export class ProcessRoutingModule {}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
