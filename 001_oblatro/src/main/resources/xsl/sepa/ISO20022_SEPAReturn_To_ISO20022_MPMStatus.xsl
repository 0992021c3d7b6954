<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA return (pacs.004.001.02) to the MPM canonical status (pacs.002.001.02MPM), read by SEPAReturnToMPMStatusXml:
     one status per returned transaction, identified by its return id, with the original references and amounts, the
     return reason as a proprietary status reason and the original transaction's reference data. The status code RTN
     is set by the mapping's post processing. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/s:Document">
    <Document>
      <xsl:element name="pacs.002.001.02" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
        <xsl:apply-templates select="s:PmtRtr/s:GrpHdr"/>
        <OrgnlGrpInfAndSts>
          <xsl:apply-templates select="s:PmtRtr/s:TxInf[1]/s:OrgnlGrpInf/*"/>
        </OrgnlGrpInfAndSts>
        <xsl:apply-templates select="s:PmtRtr/s:TxInf"/>
      </xsl:element>
    </Document>
  </xsl:template>

  <xsl:template match="s:TxInf">
    <TxInfAndSts>
      <StsId><xsl:value-of select="s:RtrId"/></StsId>
      <xsl:apply-templates select="s:OrgnlInstrId | s:OrgnlEndToEndId | s:OrgnlTxId | s:OrgnlIntrBkSttlmAmt | s:RtrdIntrBkSttlmAmt"/>
      <StsRsnInf>
        <xsl:if test="s:RtrRsnInf/s:Orgtr/s:Nm">
          <StsOrgtr><Nm><xsl:value-of select="s:RtrRsnInf/s:Orgtr/s:Nm"/></Nm></StsOrgtr>
        </xsl:if>
        <StsRsn><Prtry><xsl:value-of select="s:RtrRsnInf/s:Rsn/*"/></Prtry></StsRsn>
      </StsRsnInf>
      <xsl:apply-templates select="s:InstgAgt | s:OrgnlTxRef"/>
    </TxInfAndSts>
  </xsl:template>

  <xsl:template match="s:Id[parent::s:Dbtr or parent::s:Cdtr] | s:PmtTpInf | s:PstlAdr"/>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
