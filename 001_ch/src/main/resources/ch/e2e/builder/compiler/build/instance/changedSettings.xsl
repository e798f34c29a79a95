<?xml version="1.0" encoding="UTF-8"?>
<!-- Migrates the settings.xml of a local Bridge instance of an older Builder to changedSettings.xml: every
     setting with a value becomes an override; OverrideStateDB and MaxNestingLevel are builder parameters
     (builder.xml), not settings. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="/">
    <overrides>
      <xsl:for-each select="/*/*[@value][not(self::OverrideStateDB or self::MaxNestingLevel)]">
        <override name="{local-name()}" value="{@value}"/>
      </xsl:for-each>
    </overrides>
  </xsl:template>
</xsl:stylesheet>
