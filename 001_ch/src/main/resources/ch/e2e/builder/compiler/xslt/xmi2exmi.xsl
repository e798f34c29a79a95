<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's xmi2exmi stylesheet: turns a MagicDraw-style XMI 2.1 model into the
     bridge XMI that Xmi2ExmiAfterTask reads. Every xmi:id and every reference to one (xmi:idref, and any
     attribute but name, href, value and body whose tokens are all ids of the file) gets the file id as
     prefix ("<fileid>|<id>"), the stereotype applications beside the model (elements with a base_* attribute)
     become ebp:<stereotype> children of their element, the root says whether the model holds a composite or
     library (descriptor) and gets the dependencies block naming the files referenced by href. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" xmlns:ebp="http://e2e.ch/bridge/profile"
    exclude-result-prefixes="xmi">

  <xsl:param name="taskId"/>

  <xsl:variable name="fileid" select="string(/*/@fileid)"/>

  <xsl:key name="id" match="*[@xmi:id]" use="@xmi:id"/>
  <xsl:key name="applications" match="/*/*[@*[starts-with(local-name(), 'base_')]]" use="@*[starts-with(local-name(), 'base_')]"/>

  <xsl:template match="/*">
    <xsl:copy>
      <xsl:namespace name="ebp" select="'http://e2e.ch/bridge/profile'"/>
      <xsl:apply-templates select="@*"/>
      <xsl:attribute name="descriptor" select="exists(*[local-name() = ('E2EComposite', 'E2ELibrary')][@*[starts-with(local-name(), 'base_')]])"/>
      <dependencies>
        <dependencypath dir="&lt;project.dir&gt;/imports"/>
        <xsl:for-each select="distinct-values(//@href/substring-before(., '#'))[. != '' and not(contains(., '://'))]">
          <resource url="{replace(., ' ', '%20')}"/>
        </xsl:for-each>
        <xsl:copy-of select="dependencies/*"/>
      </dependencies>
      <xsl:apply-templates select="node()[not(self::dependencies or @*[starts-with(local-name(), 'base_')])]"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="*">
    <xsl:copy>
      <xsl:apply-templates select="@*"/>
      <xsl:for-each select="key('applications', @xmi:id)">
        <xsl:element name="ebp:{local-name()}">
          <xsl:apply-templates select="@*[not(namespace-uri() or starts-with(local-name(), 'base_'))] | node()"/>
        </xsl:element>
      </xsl:for-each>
      <xsl:apply-templates select="node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="@xmi:id | @xmi:idref">
    <xsl:attribute name="{name()}" select="concat($fileid, '|', .)"/>
  </xsl:template>

  <xsl:template match="@*[not(namespace-uri() or local-name() = ('name', 'href', 'value', 'body', 'fileid'))]">
    <xsl:variable name="tokens" select="tokenize(normalize-space(.), ' ')"/>
    <xsl:attribute name="{name()}" select="if (exists($tokens) and (every $token in $tokens satisfies exists(key('id', $token))))
        then string-join(for $token in $tokens return concat($fileid, '|', $token), ' ') else string(.)"/>
  </xsl:template>

  <xsl:template match="@*">
    <xsl:copy/>
  </xsl:template>

</xsl:stylesheet>
