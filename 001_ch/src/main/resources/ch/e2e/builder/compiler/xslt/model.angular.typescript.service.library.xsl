<?xml version="1.0" encoding="UTF-8"?>
<!-- Project and its processes (bpmn/*.bpmn.xml) ==> <name>.service.ts (rendering): the service calling the
     REST operations of the processes (start, one per user task) on the xUML service -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:text>import { Injectable } from '@angular/core';
import { HttpClient } from '@angular/common/http';
import { Observable } from 'rxjs';

/** The REST operations of the processes of <xsl:value-of select="xuml:source/xuml:project/@name"/> */
@Injectable({ providedIn: 'root' })
export class <xsl:value-of select="xuml:pascal(xuml:source/xuml:project/@name)"/>Service {
  constructor(private http: HttpClient) {}
<xsl:for-each select="xuml:source/bpmn:definitions/bpmn:process">
			<xsl:variable name="path" select="lower-case(@id)"/>
  start<xsl:value-of select="xuml:pascal(@id)"/>(data: any): Observable&lt;any> {
    return this.http.post('xuml/<xsl:value-of select="$path"/>/start', data);
  }
<xsl:for-each select="bpmn:userTask">
  <xsl:value-of select="concat(lower-case(substring(xuml:pascal(@name), 1, 1)), substring(xuml:pascal(@name), 2))"/>(instance: string, data: any): Observable&lt;any> {
    return this.http.post('xuml/<xsl:value-of select="$path"/>/' + instance + '/<xsl:value-of select="@name"/>', data);
  }
</xsl:for-each>
		</xsl:for-each>}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
