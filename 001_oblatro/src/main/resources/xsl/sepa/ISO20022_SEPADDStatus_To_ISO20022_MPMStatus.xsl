<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA direct debit status report (pacs.002.001.03S2DD, a bulk of a STEP2 result of settlement file as
     SEPARSFDocumentAdapter gives it) to the MPM canonical status (pacs.002.001.02MPM), read by
     SEPADDStatusToMPMStatusXml. The group header, the original group and each transaction status keep their elements;
     a status reason's originator, reason and additional information take the canonical names; of the original
     transaction's reference data the settlement amount and date stay. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2DD"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/s:Document">
    <Document>
      <xsl:element name="pacs.002.001.02" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
        <xsl:apply-templates select="s:FIToFIPmtStsRptS2/*"/>
      </xsl:element>
    </Document>
  </xsl:template>

  <xsl:template match="s:NbOfTxsPerSts"/>

  <xsl:template match="s:StsRsnInf">
    <StsRsnInf>
      <xsl:if test="s:Orgtr/s:Nm">
        <StsOrgtr><Nm><xsl:value-of select="s:Orgtr/s:Nm"/></Nm></StsOrgtr>
      </xsl:if>
      <xsl:if test="s:Rsn">
        <StsRsn><xsl:apply-templates select="s:Rsn/*"/></StsRsn>
      </xsl:if>
      <xsl:for-each select="s:AddtlInf">
        <AddtlStsRsnInf><xsl:value-of select="."/></AddtlStsRsnInf>
      </xsl:for-each>
    </StsRsnInf>
  </xsl:template>

  <xsl:template match="s:OrgnlTxRef">
    <OrgnlTxRef>
      <xsl:apply-templates select="s:IntrBkSttlmAmt | s:IntrBkSttlmDt"/>
    </OrgnlTxRef>
  </xsl:template>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
