<?xml version="1.0" encoding="UTF-8"?>
<!-- UK Faster Payments credit transfer (pacs.008.001.05) to the MPM canonical payment (pacs.008.001.01MPM), read by
     PaymentRequest_To_MPMCanonical. The elements keep their names and order; the message element is renamed, a
     clearing member (MmbId) and an other account (Othr) take the canonical names (Id, PrtryAcct), a BICFI is the BIC,
     the service level (URNS, which the canonical codes do not list) is proprietary, and the remittance lines after
     the first are the user defined fields "Additional Remittance Information n". -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.008.001.05"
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

  <xsl:template match="s:MmbId"><Id><xsl:value-of select="."/></Id></xsl:template>

  <xsl:template match="s:SvcLvl/s:Cd"><Prtry><xsl:value-of select="."/></Prtry></xsl:template>

  <xsl:template match="s:BICFI"><BIC><xsl:value-of select="."/></BIC></xsl:template>

  <xsl:template match="s:Othr"><PrtryAcct><xsl:apply-templates/></PrtryAcct></xsl:template>

  <xsl:template match="s:RmtInf">
    <RmtInf><xsl:apply-templates select="s:Ustrd[1]"/></RmtInf>
    <xsl:if test="s:Ustrd[2]">
      <UsrDfndFlds>
        <xsl:for-each select="s:Ustrd[position() &gt; 1]">
          <UsrDfndFld>
            <Name>Additional Remittance Information <xsl:value-of select="position()"/></Name>
            <Value><xsl:value-of select="."/></Value>
          </UsrDfndFld>
        </xsl:for-each>
      </UsrDfndFlds>
    </xsl:if>
  </xsl:template>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.008.001.01MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
