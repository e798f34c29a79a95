<?xml version="1.0" encoding="UTF-8"?>
<!-- Processes of the project (bpmn/*.bpmn.xml) ==> services/security.service.ts (rendering): the roles (lanes)
     allowed on each user task of each process -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:bpmn="http://www.omg.org/spec/BPMN/20100524/MODEL">

	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:text>import { Injectable } from '@angular/core';

@Injectable({ providedIn: 'root' })
export class SecurityService {
  /** the roles of the user */
  roles: string[] = [];

  /** per process and user task the roles allowed to work on it */
  private readonly authorizations: { [process: string]: { [task: string]: string[] } } = {
<xsl:for-each select="xuml:source/bpmn:definitions/bpmn:process">
			<xsl:variable name="process" select="."/>    '<xsl:value-of select="@id"/>': {
<xsl:for-each select="bpmn:userTask">      '<xsl:value-of select="@name"/>': [<xsl:value-of select="$process//bpmn:lane[bpmn:flowNodeRef = current()/@id]/concat('''', @name, '''')" separator=", "/>],
</xsl:for-each>    },
</xsl:for-each>  };

  processes(): string[] {
    return Object.keys(this.authorizations);
  }

  mayAccess(process: string, task?: string): boolean {
    const roles = task ? this.authorizations[process]?.[task] : [];
    return !!this.authorizations[process] &amp;&amp; (!roles?.length || roles.some(role => this.roles.includes(role)));
  }
}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
