<?xml version="1.0" encoding="UTF-8"?>
<!-- Interface of a compiled library (libs/<L>/<L>.library.lrep.idl.xml, IDL with package and Class elements)
     ==> libs/<L>.library.classes.xml: one xuml:class per class (id, name, typed attributes, general) below
     xuml:result, each with the file-path "libs/<L>/<package path>/<class>.class.xml" it is cut out into -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xuml="http://elrorio-group.com/xuml">

	<xsl:param name="taskId"/>

	<xsl:key name="class" match="Class" use="@id, @name"/>
	<xsl:variable name="idl" select="/xuml:sources/xuml:source[1]/*"/>
	<xsl:variable name="classes" select="$idl//Class"/>

	<xsl:function name="xuml:class-path" as="xs:string*">
		<xsl:param name="class" as="element()*"/>
		<xsl:sequence select="for $c in $class return string-join(('libs', string($idl/(@name, @library)[1]),
			$c/ancestor::package/string(@name), string($c/@name)), '/')"/>
	</xsl:function>

	<xsl:template match="/xuml:sources">
		<xuml:result>
			<xsl:for-each select="$classes">
				<xuml:class file-path="{xuml:class-path(.)}.class.xml" id="{@id}" name="{@name}">
					<xsl:for-each select="attribute">
						<attributes name="{@name}" type="{(key('class', @type)/xuml:class-path(.), @type)[1]}"/>
					</xsl:for-each>
					<xsl:for-each select="generalization">
						<general type="{(key('class', @general)/xuml:class-path(.), @general)[1]}"/>
					</xsl:for-each>
				</xuml:class>
			</xsl:for-each>
		</xuml:result>
	</xsl:template>

</xsl:stylesheet>
