<?xml version="1.0" encoding="UTF-8"?>
<!-- UK Faster Payments payment reversal (pacs.007.001.05) to the MPM canonical reversal
     (pacs.007.001.02MPM), read by ReversalRequest_To_MPMCanonical. The elements keep their names and order; a BICFI
     is the BIC. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.05"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="s:BICFI">
    <BIC xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02MPM"><xsl:value-of select="."/></BIC>
  </xsl:template>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.007.001.02MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
