<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:param name="salutation"/>
  <xsl:output method="text"/>
  <xsl:template match="/greeting"><xsl:value-of select="concat($salutation, ' ', .)"/></xsl:template>
</xsl:stylesheet>
