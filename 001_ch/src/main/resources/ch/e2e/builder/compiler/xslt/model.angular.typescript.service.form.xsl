<?xml version="1.0" encoding="UTF-8"?>
<!-- Forms of the project and of its libraries ==> services/form.service.ts (rendering): the service naming the
     form component of each form -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xuml:text>import { Injectable } from '@angular/core';

@Injectable({ providedIn: 'root' })
export class FormService {
  /** the selector of the component of each form */
  readonly forms: { [form: string]: string } = {
<xsl:for-each select="xuml:source/*[self::xuml:form or local-name() = 'form']">    '<xsl:value-of select="@name"/>': 'app-<xsl:value-of select="xuml:kebab(@name)"/>-form',
</xsl:for-each>  };
}
</xuml:text>
	</xsl:template>

</xsl:stylesheet>
