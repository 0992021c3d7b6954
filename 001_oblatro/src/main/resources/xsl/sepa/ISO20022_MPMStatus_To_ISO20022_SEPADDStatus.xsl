<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical status (pacs.002.001.02MPM) to the SEPA direct debit status report (pacs.002.001.03S2DD), loaded by
     MPMStatusToSEPADocumentXml for an accepted or settlement status of a direct debit (original pacs.003): the group
     header (id, time, agents), the original group with its status and first reason, each transaction's status with
     its original references, first status reason and original reference data. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2DD"
    exclude-result-prefixes="m">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/m:Document">
    <xsl:variable name="sts" select="m:*"/>
    <Document>
      <FIToFIPmtStsRptS2>
        <GrpHdr>
          <xsl:apply-templates select="$sts/m:GrpHdr/m:MsgId | $sts/m:GrpHdr/m:CreDtTm | $sts/m:GrpHdr/m:InstgAgt | $sts/m:GrpHdr/m:InstdAgt"/>
        </GrpHdr>
        <OrgnlGrpInfAndSts>
          <xsl:apply-templates select="$sts/m:OrgnlGrpInfAndSts/m:OrgnlMsgId | $sts/m:OrgnlGrpInfAndSts/m:OrgnlMsgNmId
              | $sts/m:OrgnlGrpInfAndSts/m:OrgnlNbOfTxs | $sts/m:OrgnlGrpInfAndSts/m:OrgnlCtrlSum"/>
          <GrpSts><xsl:value-of select="$sts/m:OrgnlGrpInfAndSts/m:GrpSts"/></GrpSts>
          <xsl:apply-templates select="$sts/m:OrgnlGrpInfAndSts/m:StsRsnInf[1]"/>
        </OrgnlGrpInfAndSts>
        <xsl:apply-templates select="$sts/m:TxInfAndSts"/>
      </FIToFIPmtStsRptS2>
    </Document>
  </xsl:template>

  <xsl:template match="m:TxInfAndSts">
    <TxInfAndSts>
      <xsl:apply-templates select="m:StsId | m:OrgnlInstrId | m:OrgnlEndToEndId | m:OrgnlTxId | m:TxSts | m:StsRsnInf[1] | m:InstgAgt | m:InstdAgt"/>
      <xsl:if test="m:OrgnlTxRef">
        <OrgnlTxRef>
          <xsl:apply-templates select="m:OrgnlTxRef/m:IntrBkSttlmAmt | m:OrgnlTxRef/m:IntrBkSttlmDt | m:OrgnlTxRef/m:SttlmInf
            | m:OrgnlTxRef/m:PmtTpInf | m:OrgnlTxRef/m:MndtRltdInf | m:OrgnlTxRef/m:RmtInf | m:OrgnlTxRef/m:Dbtr | m:OrgnlTxRef/m:DbtrAcct
            | m:OrgnlTxRef/m:DbtrAgt | m:OrgnlTxRef/m:CdtrAgt | m:OrgnlTxRef/m:Cdtr | m:OrgnlTxRef/m:CdtrAcct"/>
        </OrgnlTxRef>
      </xsl:if>
    </TxInfAndSts>
  </xsl:template>

  <!-- A status reason: its originator (name and BIC, BICOrBEI in the SEPA form) and its reason code. -->
  <xsl:template match="m:StsRsnInf">
    <StsRsnInf>
      <xsl:apply-templates select="m:StsOrgtr"/>
      <xsl:if test="not(m:StsOrgtr)"><Orgtr/></xsl:if>
      <xsl:if test="m:StsRsn"><Rsn><xsl:apply-templates select="m:StsRsn/*"/></Rsn></xsl:if>
    </StsRsnInf>
  </xsl:template>

  <xsl:template match="m:StsOrgtr">
    <Orgtr>
      <xsl:apply-templates select="m:Nm"/>
      <xsl:for-each select="m:Id/m:OrgId/m:BIC">
        <Id><OrgId><BICOrBEI><xsl:value-of select="."/></BICOrBEI></OrgId></Id>
      </xsl:for-each>
    </Orgtr>
  </xsl:template>

  <xsl:template match="m:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03S2DD">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
