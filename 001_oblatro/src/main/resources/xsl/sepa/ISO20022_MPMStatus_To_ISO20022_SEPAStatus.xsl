<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical status (pacs.002.001.02MPM) to the SEPA status report (pacs.002.001.03), loaded by
     MPMStatusToSEPADocumentXml for a status of a credit transfer with a group status: the group header (id, time,
     agents), the original group with its status and reasons, each transaction's status with its original references,
     status reasons and original reference data. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03"
    exclude-result-prefixes="m">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/m:Document">
    <xsl:variable name="sts" select="m:*"/>
    <Document>
      <FIToFIPmtStsRpt>
        <GrpHdr>
          <xsl:apply-templates select="$sts/m:GrpHdr/m:MsgId | $sts/m:GrpHdr/m:CreDtTm | $sts/m:GrpHdr/m:InstgAgt | $sts/m:GrpHdr/m:InstdAgt"/>
        </GrpHdr>
        <OrgnlGrpInfAndSts>
          <xsl:apply-templates select="$sts/m:OrgnlGrpInfAndSts/m:OrgnlMsgId | $sts/m:OrgnlGrpInfAndSts/m:OrgnlMsgNmId | $sts/m:OrgnlGrpInfAndSts/m:OrgnlCreDtTm
              | $sts/m:OrgnlGrpInfAndSts/m:OrgnlNbOfTxs | $sts/m:OrgnlGrpInfAndSts/m:OrgnlCtrlSum"/>
          <xsl:apply-templates select="$sts/m:OrgnlGrpInfAndSts/m:GrpSts | $sts/m:OrgnlGrpInfAndSts/m:StsRsnInf"/>
        </OrgnlGrpInfAndSts>
        <xsl:apply-templates select="$sts/m:TxInfAndSts"/>
      </FIToFIPmtStsRpt>
    </Document>
  </xsl:template>

  <xsl:template match="m:TxInfAndSts">
    <TxInfAndSts>
      <xsl:apply-templates select="m:StsId | m:OrgnlInstrId | m:OrgnlEndToEndId | m:OrgnlTxId | m:TxSts | m:StsRsnInf | m:InstgAgt | m:InstdAgt"/>
      <xsl:if test="m:OrgnlTxRef">
        <OrgnlTxRef>
          <xsl:apply-templates select="m:OrgnlTxRef/m:IntrBkSttlmAmt | m:OrgnlTxRef/m:IntrBkSttlmDt | m:OrgnlTxRef/m:SttlmInf
            | m:OrgnlTxRef/m:PmtTpInf | m:OrgnlTxRef/m:RmtInf | m:OrgnlTxRef/m:Dbtr | m:OrgnlTxRef/m:DbtrAcct | m:OrgnlTxRef/m:DbtrAgt
            | m:OrgnlTxRef/m:DbtrAgtAcct | m:OrgnlTxRef/m:CdtrAgt | m:OrgnlTxRef/m:CdtrAgtAcct | m:OrgnlTxRef/m:Cdtr | m:OrgnlTxRef/m:CdtrAcct"/>
        </OrgnlTxRef>
      </xsl:if>
    </TxInfAndSts>
  </xsl:template>

  <!-- A status reason: its originator (name and BIC, BICOrBEI in the SEPA form) and its reason code. -->
  <xsl:template match="m:StsRsnInf">
    <StsRsnInf>
      <xsl:apply-templates select="m:StsOrgtr"/>
      <xsl:if test="m:StsRsn"><Rsn><xsl:apply-templates select="m:StsRsn/*"/></Rsn></xsl:if>
      <xsl:for-each select="m:AddtlStsRsnInf">
        <AddtlInf><xsl:value-of select="."/></AddtlInf>
      </xsl:for-each>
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
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.03">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
