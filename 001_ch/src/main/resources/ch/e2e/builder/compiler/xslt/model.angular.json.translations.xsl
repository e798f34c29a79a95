<?xml version="1.0" encoding="UTF-8"?>
<!-- Forms (form/<F>.form.xml) ==> translations.json: per form its name and the names of its elements as texts
     (merged into de.json and en.json) -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map">

	<xsl:include href="model.angular.common.xsl"/>
	<xsl:output method="text"/>
	<xsl:param name="taskId"/>

	<xsl:template match="/xuml:sources">
		<xsl:value-of select="xuml:to-json(map:merge(for $form in xuml:source/xuml:form return
			map { string($form/@name): map:merge((map { 'title': string($form/@name) },
				for $element in $form/formElements[@name] return map { string($element/@name): string($element/@name) }),
				map { 'duplicates': 'use-first' }) }))"/>
	</xsl:template>

</xsl:stylesheet>
