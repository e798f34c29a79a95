<?xml version="1.0" encoding="UTF-8"?>
<!-- Process (bpmn/<P>.bpmn.xml) ==> resources/security/<P>.bpmn.authorizations.json: per user task the lanes
     (roles) allowed to work on it, per lane its rights (its own and the process's) -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL">

	<xsl:output method="text"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="process" select="xuml:source/bpmn:definitions/bpmn:process[1]"/>
		<xsl:variable name="lanes" select="$process//bpmn:lane"/>
		<xsl:value-of select="serialize(map {
			'process': string($process/@id),
			'tasks': map:merge(for $task in $process/bpmn:userTask return
				map { string($task/@id): array { $lanes[bpmn:flowNodeRef = $task/@id]/string(@name) } }),
			'roles': map:merge(for $lane in $lanes return
				map { string($lane/@name): array { distinct-values(($lane | $process)/bpmn:extensionElements/xuml:rights/@name) } })
			}, map { 'method': 'json', 'indent': true(), 'escape-solidus': false() })"
			xmlns:map="http://www.w3.org/2005/xpath-functions/map"/>
	</xsl:template>

</xsl:stylesheet>
