<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA payment status report (pacs.002.001.03, as a STEP2 validation or settlement file carries it, or its STEP2
     form pacs.002.001.03S2, the bulks of a credit confirmation file) to the MPM
     canonical status (pacs.002.001.02MPM), read by SEPAStatusToMPMStatusXml. The group header, the original group
     and each transaction status keep their elements; a status reason's originator, reason and additional information
     take the canonical names; of the original transaction's reference data the settlement amount and date stay. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03"
    xmlns:s2="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    exclude-result-prefixes="s s2">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/s:Document | /s2:Document">
    <Document>
      <xsl:element name="pacs.002.001.02" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
        <xsl:apply-templates select="s:FIToFIPmtStsRpt/* | s2:FIToFIPmtStsRptS2/*"/>
      </xsl:element>
    </Document>
  </xsl:template>

  <xsl:template match="s:NbOfTxsPerSts | s2:NbOfTxsPerSts"/>

  <xsl:template match="s:StsRsnInf | s2:StsRsnInf">
    <StsRsnInf>
      <xsl:if test="s:Orgtr/s:Nm | s2:Orgtr/s2:Nm">
        <StsOrgtr><Nm><xsl:value-of select="s:Orgtr/s:Nm | s2:Orgtr/s2:Nm"/></Nm></StsOrgtr>
      </xsl:if>
      <xsl:if test="s:Rsn | s2:Rsn">
        <StsRsn><xsl:apply-templates select="s:Rsn/* | s2:Rsn/*"/></StsRsn>
      </xsl:if>
      <xsl:for-each select="s:AddtlInf | s2:AddtlInf">
        <AddtlStsRsnInf><xsl:value-of select="."/></AddtlStsRsnInf>
      </xsl:for-each>
    </StsRsnInf>
  </xsl:template>

  <xsl:template match="s:OrgnlTxRef | s2:OrgnlTxRef">
    <OrgnlTxRef>
      <xsl:apply-templates select="s:IntrBkSttlmAmt | s:IntrBkSttlmDt | s2:IntrBkSttlmAmt | s2:IntrBkSttlmDt"/>
    </OrgnlTxRef>
  </xsl:template>

  <xsl:template match="s:* | s2:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
