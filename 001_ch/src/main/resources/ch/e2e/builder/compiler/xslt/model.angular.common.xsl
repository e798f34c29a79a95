<?xml version="1.0" encoding="UTF-8"?>
<!-- Shared functions of the model.angular.* stylesheets. Their results are XML renderings of text files:
     <xuml:text> holding the text, which model.xml2Txt writes out (HTML component templates are XHTML instead,
     with Angular bindings spelled _-bone_way-_ ... -_eone_way-_ etc., see AngularBindingReplacementTask). -->
<xsl:stylesheet version="3.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:xuml="http://elrorio-group.com/xuml"
	exclude-result-prefixes="xs">

	<!-- "order form" / "order-form" / "order_form" ==> "OrderForm" -->
	<xsl:function name="xuml:pascal" as="xs:string">
		<xsl:param name="name" as="xs:string?"/>
		<xsl:sequence select="string-join(for $part in tokenize($name, '[^A-Za-z0-9]+') return
			concat(upper-case(substring($part, 1, 1)), substring($part, 2)), '')"/>
	</xsl:function>

	<!-- "OrderForm" ==> "order-form" -->
	<xsl:function name="xuml:kebab" as="xs:string">
		<xsl:param name="name" as="xs:string?"/>
		<xsl:sequence select="lower-case(replace(replace($name, '([a-z0-9])([A-Z])', '$1-$2'), '[^A-Za-z0-9]+', '-'))"/>
	</xsl:function>

	<!-- the name of a referenced file: "form/OrderForm.form.json#OrderForm" ==> "OrderForm" -->
	<xsl:function name="xuml:ref-name" as="xs:string">
		<xsl:param name="ref" as="xs:string?"/>
		<xsl:sequence select="replace(tokenize(substring-before(concat($ref, '#'), '#'), '/')[last()], '\..*$', '')"/>
	</xsl:function>

	<!-- a JSON text as map, a map as JSON text -->
	<xsl:function name="xuml:json" as="item()?">
		<xsl:param name="text" as="xs:string?"/>
		<xsl:sequence select="parse-json($text)"/>
	</xsl:function>

	<xsl:function name="xuml:to-json" as="xs:string">
		<xsl:param name="value" as="item()?"/>
		<xsl:sequence select="serialize($value, map { 'method': 'json', 'indent': true(), 'escape-solidus': false() })"/>
	</xsl:function>

</xsl:stylesheet>
