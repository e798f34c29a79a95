<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's wsdl2idl stylesheet: a WSDL 1.1 document, an XML schema or the IDoc metadata
     of SchemaBuilder (e2emetadata) ==> the IDL document IDLTransformImportTransaction/IDLImportSource read:
     root IDL (name, sourceLocation, sourceNamespace, sourceType) with one package holding a Class per complex type,
     global element with an anonymous type and IDoc class (attribute children with a basetype or a Class id as type,
     lowerValue/upperValue), an Enumeration per enumerated simple type and a Class per port type with one operation per
     WSDL operation (parameters of the input and output message parts). Imported schemas are not followed. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xs="http://www.w3.org/2001/XMLSchema"
	xmlns:wsdl="http://schemas.xmlsoap.org/wsdl/"
	xmlns:E2E_Bridge_Profile="http://e2e.ch/bridge/profile"
	exclude-result-prefixes="xs wsdl">

	<xsl:output indent="yes"/>

	<xsl:variable name="schemas" select="//xs:schema"/>
	<xsl:variable name="fileName" select="replace(tokenize(string(base-uri(/*)), '/')[last()], '\.[^.]*$', '')"/>

	<xsl:template match="/wsdl:definitions | /xs:schema | /e2emetadata">
		<xsl:variable name="namespace" select="string(@targetNamespace)"/>
		<xsl:variable name="type" select="if (self::wsdl:definitions) then 'wsdl' else if (self::xs:schema) then 'xsd' else 'idoc'"/>
		<IDL name="{(@name[. != ''], (//class[parent])[1]/@className, $fileName)[1]}" sourceLocation="{base-uri(/*)}"
				sourceNamespace="{$namespace}" sourceType="{$type}">
			<package name="{(for $last in tokenize($namespace, '[/:]')[. != ''][last()] return replace($last, '\.', '\\.'), $fileName)[1]}">
				<xsl:apply-templates select="$schemas/xs:complexType | $schemas/xs:element[xs:complexType]
						| $schemas/xs:simpleType[.//xs:enumeration] | wsdl:portType | .//class"/>
			</package>
		</IDL>
	</xsl:template>

	<!-- XML schema -->

	<xsl:template match="xs:complexType[@name] | xs:element[xs:complexType]">
		<xsl:param name="prefix" select="if (self::xs:element) then 'E_' else 'T_'"/>
		<xsl:variable name="id" select="concat($prefix, @name)"/>
		<xsl:variable name="type" select="(self::xs:complexType, xs:complexType)[1]"/>
		<xsl:variable name="members" select="$type//(xs:element | xs:attribute)[@name][ancestor::xs:complexType[1] is $type]"/>
		<Class id="{$id}" name="{@name}">
			<xsl:for-each select="$type/xs:complexContent/xs:extension">
				<generalization id="{$id}_general">
					<xsl:call-template name="type">
						<xsl:with-param name="reference" select="@base"/>
					</xsl:call-template>
				</generalization>
			</xsl:for-each>
			<xsl:for-each select="$members">
				<attribute name="{@name}">
					<xsl:choose>
						<xsl:when test="xs:complexType">
							<xsl:attribute name="type" select="concat($id, '_', @name)"/>
						</xsl:when>
						<xsl:otherwise>
							<xsl:call-template name="type">
								<xsl:with-param name="reference" select="(@type, .//xs:restriction/@base, 'xs:string')[1]"/>
							</xsl:call-template>
						</xsl:otherwise>
					</xsl:choose>
					<xsl:if test="@minOccurs | @maxOccurs | self::xs:attribute[not(@use = 'required')]">
						<xsl:attribute name="lowerValue" select="if (self::xs:attribute) then 0 else (@minOccurs, 1)[1]"/>
						<xsl:attribute name="upperValue" select="if (@maxOccurs = 'unbounded') then -1 else (@maxOccurs, 1)[1]"/>
					</xsl:if>
				</attribute>
			</xsl:for-each>
			<xsl:apply-templates select="$members[xs:complexType]">
				<xsl:with-param name="prefix" select="concat($id, '_')"/>
			</xsl:apply-templates>
		</Class>
	</xsl:template>

	<xsl:template match="xs:simpleType">
		<Enumeration id="S_{@name}" name="{@name}">
			<xsl:for-each select=".//xs:enumeration">
				<literal value="{@value}"/>
			</xsl:for-each>
		</Enumeration>
	</xsl:template>

	<!-- the type attributes of a reference to a schema type: a Class or Enumeration id, or a base type -->
	<xsl:template name="type">
		<xsl:param name="reference"/>
		<xsl:variable name="local" select="replace($reference, '^.*:', '')"/>
		<xsl:variable name="simpleType" select="$schemas/xs:simpleType[@name = $local]"/>
		<xsl:choose>
			<xsl:when test="$schemas/xs:complexType[@name = $local]">
				<xsl:attribute name="type" select="concat('T_', $local)"/>
			</xsl:when>
			<xsl:when test="$simpleType[.//xs:enumeration]">
				<xsl:attribute name="type" select="concat('S_', $local)"/>
			</xsl:when>
			<xsl:when test="$simpleType">
				<xsl:call-template name="type">
					<xsl:with-param name="reference" select="($simpleType//@base)[1]"/>
				</xsl:call-template>
			</xsl:when>
			<xsl:otherwise>
				<xsl:variable name="base" select="
					if ($local = ('boolean')) then 'Boolean'
					else if ($local = ('int', 'integer', 'long', 'short', 'byte', 'nonNegativeInteger', 'positiveInteger',
						'negativeInteger', 'nonPositiveInteger', 'unsignedInt', 'unsignedLong', 'unsignedShort', 'unsignedByte')) then 'Integer'
					else if ($local = ('decimal', 'float', 'double')) then 'Float'
					else if ($local = ('dateTime', 'date', 'time')) then 'DateTime'
					else if ($local = ('base64Binary', 'hexBinary')) then 'Blob'
					else if ($local = ('anyType')) then 'Any'
					else 'String'"/>
				<xsl:attribute name="type" select="concat('E2E Bridge Base.xml#http://www.e2e.ch/bridge/types/', $base)"/>
				<xsl:attribute name="basetype" select="concat('Base Types/', $base)"/>
			</xsl:otherwise>
		</xsl:choose>
	</xsl:template>

	<!-- WSDL port types -->

	<xsl:template match="wsdl:portType">
		<Class id="P_{@name}" name="{@name}">
			<xsl:for-each select="wsdl:operation">
				<operation name="{@name}">
					<xsl:for-each select="wsdl:input, wsdl:output">
						<xsl:variable name="direction" select="if (self::wsdl:input) then 'in' else 'out'"/>
						<xsl:for-each select="/wsdl:definitions/wsdl:message[@name = replace(current()/@message, '^.*:', '')]/wsdl:part">
							<xsl:variable name="element" select="$schemas/xs:element[@name = replace(current()/@element, '^.*:', '')]"/>
							<parameter name="{@name}" direction="{$direction}">
								<xsl:choose>
									<xsl:when test="$element/xs:complexType">
										<xsl:attribute name="type" select="concat('E_', $element/@name)"/>
									</xsl:when>
									<xsl:otherwise>
										<xsl:call-template name="type">
											<xsl:with-param name="reference" select="(@type, $element/@type, 'xs:string')[1]"/>
										</xsl:call-template>
									</xsl:otherwise>
								</xsl:choose>
							</parameter>
						</xsl:for-each>
					</xsl:for-each>
				</operation>
			</xsl:for-each>
		</Class>
	</xsl:template>

	<!-- IDoc metadata of SchemaBuilder: segments and groups as classes, fields as String attributes -->

	<xsl:template match="class">
		<Class id="I_{@className}" name="{@className}">
			<xsl:if test="parent">
				<generalization id="I_{@className}_general" type="I_{parent/@name}"/>
			</xsl:if>
			<xsl:for-each select="attributes/simpleType">
				<attribute name="{@name}" type="E2E Bridge Base.xml#http://www.e2e.ch/bridge/types/String" basetype="Base Types/String"/>
			</xsl:for-each>
			<xsl:for-each select="elements/complexType">
				<attribute name="{@name}" type="I_{@type}" lowerValue="{@minOccurs}" upperValue="{@maxOccurs}"/>
			</xsl:for-each>
			<xsl:if test="documentation">
				<comment><xsl:value-of select="documentation"/></comment>
			</xsl:if>
		</Class>
	</xsl:template>

</xsl:stylesheet>
