<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA answer to a recall (camt.029.001.03) to the MPM canonical resolution (camt.029.001.03MPM), read by
     SEPAResolutionToMPMResolutionXml: the same elements in the canonical namespace (assignment, status, and per
     transaction the cancellation status, its reason and the original references). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:camt.029.001.03"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:camt.029.001.03MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
