<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's xmi2tab stylesheet: writes the tab tables of the bridge XMI with imports
     that Xmi2TabAfterTask and TabfileMergeContainer read (root tables, one child per table, named after its
     target tab file): the classes of the document with their typed attributes (an attribute whose type is
     neither in the document nor in its imports is reported as a model error), the configuration of each
     composite or library (its version is taken from the deployed configuration at merge time, a missing one
     is reported through an $ERROR marker), the empty features table, the substitutions table with the
     control port setting <composite>_controlPort of each composite (default: its controlPort tag) and, for a library,
     the revision with the compiler information and the library interface (IDL: a package named after the library
     holding its classes and the elements it exports through usages). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" xmlns:ebp="http://e2e.ch/bridge/profile"
    xmlns:XSLTInput="java:ch.e2e.builder.compiler.xsltinterface.XSLTInput"
    xmlns:XSLTOutput="java:ch.e2e.builder.compiler.xsltinterface.XSLTOutput"
    exclude-result-prefixes="#all">

  <xsl:param name="taskId"/>

  <xsl:key name="id" match="*[@xmi:id]" use="@xmi:id"/>

  <xsl:variable name="own" select="/*/*[not(self::XMI_imports)]//*"/>
  <xsl:variable name="classes" select="$own[@xmi:type = 'uml:Class'][not(ancestor::*[@xmi:type = 'uml:Profile'])]"/>

  <xsl:template match="/*">
    <tables>
      <features name="features"/>
      <Substitutions name="substitutions">
        <xsl:for-each select="$own[ebp:E2EComposite]">
          <Substitute variableName="{@name}_controlPort" default="{(.//ebp:E2EXUMLService/@controlPort, 20000)[1]}"
              type="Integer" category="Main" section="Control"/>
        </xsl:for-each>
      </Substitutions>
      <table name="classes">
        <xsl:apply-templates select="$classes"/>
      </table>
      <xsl:for-each select="$own[ebp:E2EComposite | ebp:E2ELibrary]">
        <table name="configuration">
          <Configuration name="$REPLACE{{$XPATH{{@name}}}}"
              version="$REPLACE{{$XPATH{{@version}}:$ERROR{{xmi2tab.error.composite.no.version,{@xmi:id},{@name}}}}}"/>
        </table>
      </xsl:for-each>
      <xsl:for-each select="$own[ebp:E2ELibrary]">
        <table name="revisions">
          <Revision>
            <xsl:copy-of select="XSLTInput:getCompilerInformation()"/>
          </Revision>
        </table>
        <IDL library="{@name}" version="{ebp:E2ELibrary/@version}">
          <xsl:variable name="library" select="@xmi:id"/>
          <package name="{@name}">
            <xsl:for-each select="$classes[@name] | key('id', tokenize(string-join($own[@xmi:type = 'uml:Usage'][tokenize(@client, ' ') = $library]/@supplier, ' '), ' '))">
              <Class id="{@xmi:id}" name="{@name}"/>
            </xsl:for-each>
          </package>
        </IDL>
      </xsl:for-each>
    </tables>
  </xsl:template>

  <xsl:template match="*[@xmi:type = 'uml:Class']">
    <xsl:if test="not(@name)">
      <xsl:sequence select="XSLTOutput:sendMessage('xmi2tab.error.class.without.name', 'error', string(@xmi:id), '', '', $taskId)"/>
    </xsl:if>
    <Class id="{@xmi:id}" name="{@name}" package="{string-join(ancestor::*[@xmi:type = 'uml:Package']/@name, '/')}">
      <xsl:for-each select="ownedAttribute[@xmi:type = 'uml:Property']">
        <xsl:variable name="type" select="key('id', @type)"/>
        <xsl:if test="@type and not($type or starts-with(@type, 'http://'))">
          <xsl:sequence select="XSLTOutput:sendMessage('xmi2tab.error.type.not.found', 'error', string(@xmi:id), '', concat(@name, ';', @type), $taskId)"/>
        </xsl:if>
        <Attribute name="{@name}" type="{$type/@name}"/>
      </xsl:for-each>
    </Class>
  </xsl:template>

</xsl:stylesheet>
