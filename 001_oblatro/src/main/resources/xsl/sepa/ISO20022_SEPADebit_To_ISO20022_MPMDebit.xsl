<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA direct debit (pacs.003.001.02) to the MPM canonical direct debit (pacs.003.001.01MPM), read by
     SEPADebitToMPMDebitXml. The elements keep their names and order, the mandate and creditor scheme references
     included; the message element is renamed, and the debtor's and creditor's identification and the category
     purpose, which the canonical form types differently, are left out. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.02"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/s:Document">
    <Document>
      <xsl:element name="pacs.003.001.01" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM">
        <xsl:apply-templates select="s:FIToFICstmrDrctDbt/*"/>
      </xsl:element>
    </Document>
  </xsl:template>

  <xsl:template match="s:Dbtr/s:Id | s:Cdtr/s:Id | s:CtgyPurp"/>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.003.001.01MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
