<?xml version="1.0" encoding="UTF-8"?>
<!-- A line per word of the input text, behind a prefix parameter; the text wrapped as the trace view wraps it -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:in="java:ch.e2e.builder.traceviewer.xsltinterface.XSLTInput">
  <xsl:template match="/">
    <lines>
      <xsl:for-each select="tokenize(/text, ' ')">
        <line><xsl:value-of select="concat(in:getVariable('prefix'), .)"/></line>
      </xsl:for-each>
      <line><xsl:value-of select="count(in:wrap(/text, 0, 0, 10, 8)/*)"/></line>
    </lines>
  </xsl:template>
</xsl:stylesheet>
