<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA credit transfer (pacs.008.001.02) to the MPM canonical payment (pacs.008.001.01MPM), read by
     SEPAPaymentToMPMPaymentXml. The elements keep their names and order; the message element is renamed, and the
     elements the canonical form types differently (party identification, category purpose, an address without a
     country) are left out. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.008.001.02"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/s:Document">
    <Document>
      <xsl:element name="pacs.008.001.01" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM">
        <xsl:apply-templates select="s:FIToFICstmrCdtTrf/*"/>
      </xsl:element>
    </Document>
  </xsl:template>

  <xsl:template match="s:Dbtr/s:Id | s:Cdtr/s:Id | s:CtgyPurp | s:PstlAdr[not(s:Ctry)]"/>

  <xsl:template match="s:PstlAdr">
    <PstlAdr>
      <xsl:apply-templates select="s:AdrLine"/>
      <xsl:apply-templates select="s:Ctry"/>
    </PstlAdr>
  </xsl:template>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
