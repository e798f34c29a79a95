<?xml version="1.0" encoding="UTF-8"?>
<!-- Library project (project.xml, its library-exposed forms, the descriptors of the libraries it uses)
     ==> library/library.descriptor.json, packed into the .xlib: name, version, build id, the repository
     implementation, the exposed forms and, if there are any, the Angular package and module holding them -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xuml="http://elrorio-group.com/xuml"
	xmlns:library="http://modeler.example/xuml/library"
	xmlns:map="http://www.w3.org/2005/xpath-functions/map">

	<xsl:output method="text"/>
	<xsl:param name="taskId"/>
	<xsl:param name="buildID" select="''"/>
	<xsl:param name="angular_project_name" select="''"/>

	<xsl:template match="/xuml:sources">
		<xsl:variable name="project" select="xuml:source/xuml:project"/>
		<xsl:variable name="forms" select="xuml:source/xuml:form/string(@name)"/>
		<xsl:variable name="package" select="map {
			'name': $angular_project_name,
			'version': string($project/@version),
			'file': concat($angular_project_name, '-', $project/@version, '.tgz') }"/>
		<xsl:variable name="content" select="map:merge((
			map { 'implementation': 'lrep', 'forms': array { $forms } },
			if (exists($forms)) then map { 'angular': map {
				'package': $package,
				'module': concat(string-join(for $part in tokenize($angular_project_name, '-') return
					concat(upper-case(substring($part, 1, 1)), substring($part, 2)), ''), 'Module') } } else ()))"/>
		<xsl:value-of select="serialize(map {
			'name': string($project/@name),
			'version': string($project/@version),
			'buildID': $buildID,
			'content': $content,
			'dependencies': array { for $descriptor in xuml:source/library:descriptor return
				map { 'name': string($descriptor/@name), 'version': string($descriptor/@version) } }
			}, map { 'method': 'json', 'indent': true(), 'escape-solidus': false() })"/>
	</xsl:template>

</xsl:stylesheet>
