<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's edmx2idl stylesheet: an OData EDMX document (any version; elements matched by
     local name) ==> the IDL document IDLTransformImportTransaction/IDLImportSource read: root IDL (name,
     sourceLocation, sourceNamespace, sourceType edmx) with a package per schema holding a Class per entity type and
     complex type (properties and navigation properties as attributes) and an Enumeration per enum type.
     Parameter onlyEntities: import the entity types only (complex and enum types and the properties using them are left out). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">

	<xsl:output indent="yes"/>
	<xsl:param name="onlyEntities" select="false()"/>

	<xsl:variable name="types" select="//*[local-name() = 'Schema']/*[local-name() = ('EntityType', 'ComplexType', 'EnumType')]
			[not(string($onlyEntities) = 'true' and local-name() != 'EntityType')]"/>

	<xsl:template match="/">
		<xsl:variable name="schema" select="(//*[local-name() = 'Schema'])[1]"/>
		<IDL name="{($schema/@Namespace, replace(tokenize(base-uri(/*), '/')[last()], '\.[^.]*$', ''))[1]}"
				sourceLocation="{base-uri(/*)}" sourceNamespace="{$schema/@Namespace}" sourceType="edmx">
			<xsl:for-each select="//*[local-name() = 'Schema']">
				<package name="{replace(@Namespace, '\.', '\\.')}">
					<xsl:apply-templates select="$types[.. is current()]"/>
				</package>
			</xsl:for-each>
		</IDL>
	</xsl:template>

	<xsl:template match="*[local-name() = 'EnumType']">
		<Enumeration id="{../@Namespace}.{@Name}" name="{@Name}">
			<xsl:for-each select="*[local-name() = 'Member']">
				<literal value="{@Name}"/>
			</xsl:for-each>
		</Enumeration>
	</xsl:template>

	<xsl:template match="*">
		<Class id="{../@Namespace}.{@Name}" name="{@Name}">
			<xsl:for-each select="*[local-name() = ('Property', 'NavigationProperty')]">
				<xsl:variable name="type" select="replace(@Type, '^Collection\((.*)\)$', '$1')"/>
				<!-- OData v2 navigation properties name their type and multiplicity through the association end (ToRole) -->
				<xsl:variable name="end" select="(//*[local-name() = 'Association'][@Name = replace(current()/@Relationship, '^.*\.', '')]
						/*[local-name() = 'End'][@Role = current()/@ToRole])[1]"/>
				<xsl:variable name="target" select="if (@Type) then $type else string($end/@Type)"/>
				<xsl:variable name="many" select="$type != @Type or $end/@Multiplicity = '*'"/>
				<xsl:variable name="base" select="
					if ($target = 'Edm.Boolean') then 'Boolean'
					else if ($target = ('Edm.Byte', 'Edm.SByte', 'Edm.Int16', 'Edm.Int32', 'Edm.Int64')) then 'Integer'
					else if ($target = ('Edm.Decimal', 'Edm.Double', 'Edm.Single')) then 'Float'
					else if ($target = ('Edm.DateTime', 'Edm.DateTimeOffset', 'Edm.Date', 'Edm.TimeOfDay')) then 'DateTime'
					else if ($target = ('Edm.Binary', 'Edm.Stream')) then 'Blob'
					else if (starts-with($target, 'Edm.')) then 'String'
					else ''"/>
				<xsl:if test="$base != '' or $types[concat(../@Namespace, '.', @Name) = $target]">
					<attribute name="{@Name}">
						<xsl:choose>
							<xsl:when test="$base != ''">
								<xsl:attribute name="type" select="concat('E2E Bridge Base.xml#http://www.e2e.ch/bridge/types/', $base)"/>
								<xsl:attribute name="basetype" select="concat('Base Types/', $base)"/>
							</xsl:when>
							<xsl:otherwise>
								<xsl:attribute name="type" select="$target"/>
							</xsl:otherwise>
						</xsl:choose>
						<xsl:if test="not(@Nullable = 'false') or $many">
							<xsl:attribute name="lowerValue" select="0"/>
							<xsl:attribute name="upperValue" select="if ($many) then -1 else 1"/>
						</xsl:if>
					</attribute>
				</xsl:if>
			</xsl:for-each>
		</Class>
	</xsl:template>

</xsl:stylesheet>
