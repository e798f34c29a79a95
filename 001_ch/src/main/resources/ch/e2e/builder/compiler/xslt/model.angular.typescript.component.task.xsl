<?xml version="1.0" encoding="UTF-8"?>
<!-- User task (bpmn/<P>/<T>.userTask.bpmnPart.xml, its boundary events) ==> task.component.ts (rendering):
     the component of the task showing the task's form -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="task" select="(xuml:source//bpmn:userTask)[1]"/>
		<xsl:variable name="form" select="xuml:ref-name($task/bpmn:extensionElements/xuml:form/@form)"/>
		<xuml:text>import { Component } from '@angular/core';

/** User task <xsl:value-of select="$task/@name"/><xsl:if test="xuml:source//bpmn:boundaryEvent">, interrupted by <xsl:value-of select="xuml:source//bpmn:boundaryEvent/(@name, @id)[1]" separator=", "/></xsl:if> */
@Component({
  selector: 'app-<xsl:value-of select="xuml:kebab($task/@name)"/>-task',
  template: '&lt;app-<xsl:value-of select="xuml:kebab($form)"/>-form [data]="data">&lt;/app-<xsl:value-of select="xuml:kebab($form)"/>-form>'
})
export class TaskComponent {
  data: any = {};
}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
