<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in for the E2E compiler's xmi2descriptor stylesheet: reads the composites (E2EComposite), libraries
     (E2ELibrary) and deployments (E2ECompositeDeployment) of the bridge XMI and writes the descriptor that
     Xmi2DescriptorAfterTask and RepositoryDescriptor read: Configurations/Configuration with its Services (the
     stereotyped ports and components inside the composite), LibraryDescriptor/Library and Deployments/Deployment
     with Node/DeployedInstance; a Configuration also holds an E2ELibraryProxyDeployment (artifactName = the name of
     the library's .lrep) for each artifact deploying a library proxy (E2ELibraryProxy) that the composite or an
     element inside it uses (uml:Usage). The tag values of a composite, library, service or proxy deployment become
     attributes of its element; the control port of a composite (Configuration@control, Service@controlPort) is the setting
     ${<composite>_controlPort}. The ArchiveFile artifacts inside a composite (files of the work folder packed into the
     repository) become its Resources/Resource (stereotypes = {<stereotype>, ...}, tag values as attributes).
     A deployment deploys the composite of its components tag, else the composite holding a classifier
     of its instance specifications; its nodes are the nodes inside it or the nodes deploying it (else localhost). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:xmi="http://schema.omg.org/spec/XMI/2.1" xmlns:ebp="http://e2e.ch/bridge/profile"
    xmlns:XSLTOutput="java:ch.e2e.builder.compiler.xsltinterface.XSLTOutput"
    exclude-result-prefixes="#all">

  <xsl:param name="taskId"/>

  <xsl:key name="id" match="*[@xmi:id]" use="@xmi:id"/>

  <xsl:variable name="own" select="/*/*[not(self::XMI_imports)]//*"/>

  <xsl:template match="/*">
    <Descriptor name="{*[@xmi:id][1]/@name}">
      <Configurations>
        <xsl:for-each select="$own[ebp:E2EComposite]">
          <xsl:variable name="control" select="concat('${', @name, '_controlPort}')"/>
          <Configuration id="{@xmi:id}" name="{@name}" umlLocation="{@xmi:id}" control="{$control}">
            <xsl:copy-of select="ebp:E2EComposite/@*"/>
            <xsl:for-each select="descendant::*[@xmi:type = ('uml:Port', 'uml:Component')][ebp:*]">
              <Service name="{@name}" label="{@name}" stereotype="{local-name(ebp:*[1])}" umlLocation="{@xmi:id}">
                <xsl:copy-of select="ebp:*[1]/@*"/>
                <xsl:if test="ebp:*[1]/@controlPort">
                  <xsl:attribute name="controlPort" select="$control"/>
                </xsl:if>
              </Service>
            </xsl:for-each>
            <xsl:variable name="resources" select="descendant::*[@xmi:type = 'uml:Artifact'][ebp:ArchiveFile]"/>
            <xsl:if test="$resources">
              <Resources>
                <xsl:for-each select="$resources">
                  <Resource id="{@xmi:id}" name="{@name}" stereotypes="{{{string-join(ebp:*/local-name(), ', ')}}}">
                    <xsl:copy-of select="ebp:*/@*"/>
                  </Resource>
                </xsl:for-each>
              </Resources>
            </xsl:if>
            <xsl:variable name="users" select="descendant-or-self::*/@xmi:id"/>
            <xsl:variable name="proxy" select="key('id', tokenize(string-join($own[@xmi:type = 'uml:Usage'][tokenize(@client, ' ') = $users]/@supplier, ' '), ' '))[ebp:E2ELibraryProxy]"/>
            <xsl:for-each select="//*[ebp:E2ELibraryProxyDeployment][manifestation/tokenize(string-join((@utilizedElement, @supplier), ' '), ' ') = $proxy/@xmi:id]">
              <E2ELibraryProxyDeployment name="{@name}" artifactName="{@name}" umlLocation="{@xmi:id}">
                <xsl:copy-of select="ebp:E2ELibraryProxyDeployment/@*"/>
              </E2ELibraryProxyDeployment>
            </xsl:for-each>
          </Configuration>
        </xsl:for-each>
      </Configurations>
      <LibraryDescriptor>
        <xsl:for-each select="$own[ebp:E2ELibrary]">
          <Library id="{@xmi:id}" name="{@name}" umlLocation="{@xmi:id}">
            <xsl:copy-of select="ebp:E2ELibrary/@*"/>
          </Library>
        </xsl:for-each>
      </LibraryDescriptor>
      <Deployments>
        <xsl:for-each select="$own[ebp:E2ECompositeDeployment]">
          <xsl:variable name="artifact" select="@xmi:id"/>
          <xsl:variable name="composite" select="(key('id', tokenize(ebp:E2ECompositeDeployment/@components, ' '))[ebp:E2EComposite],
              key('id', tokenize(string-join((.//@classifier, .//classifier/@xmi:idref), ' '), ' '))/ancestor-or-self::*[ebp:E2EComposite])"/>
          <xsl:variable name="node" select="(descendant::*[@xmi:type = 'uml:Node'],
              //*[deployment[tokenize(string-join((@deployedArtifact, deployedArtifact/@xmi:idref), ' '), ' ') = $artifact]])"/>
          <xsl:choose>
            <xsl:when test="$composite">
              <Deployment name="{@name}" components="{$composite[1]/@xmi:id}" umlLocation="{@xmi:id}">
                <xsl:for-each select="if ($node) then $node/@name else 'localhost'">
                  <Node name="{.}">
                    <DeployedInstance idref="{$composite[1]/@xmi:id}"/>
                  </Node>
                </xsl:for-each>
              </Deployment>
            </xsl:when>
            <xsl:otherwise>
              <xsl:sequence select="XSLTOutput:sendDescriptorMessage('xmi2descriptor.error.deployment.without.composite', 'error', string(@xmi:id), string(@name), string(@name), $taskId)"/>
            </xsl:otherwise>
          </xsl:choose>
        </xsl:for-each>
      </Deployments>
    </Descriptor>
  </xsl:template>

</xsl:stylesheet>
