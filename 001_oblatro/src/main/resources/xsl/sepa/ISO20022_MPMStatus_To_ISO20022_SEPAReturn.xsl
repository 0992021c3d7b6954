<?xml version="1.0" encoding="UTF-8"?>
<!-- MPM canonical status (pacs.002.001.02MPM) to the SEPA return (pacs.004.001.02), loaded by MPMStatusToSEPADocumentXml
     for a status of a credit transfer without group status whose first reason is not FOCR (and, imported, for the
     positive answer to a recall, whose reason is FOCR): the group header gives the
     return's (id, time, number and total of the returned transactions, settlement date and method, agents), each
     transaction its return id (the status id), the original group, references and amounts, the return reason (the
     status reason, with its originator) and the original transaction's reference data. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:m="urn:iso:std:iso:20022:tech:xsd:pacs.002.001.02MPM"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02"
    exclude-result-prefixes="m">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/m:Document">
    <xsl:variable name="sts" select="m:*"/>
    <Document>
      <PmtRtr>
        <GrpHdr>
          <xsl:apply-templates select="$sts/m:GrpHdr/m:MsgId | $sts/m:GrpHdr/m:CreDtTm"/>
          <NbOfTxs><xsl:value-of select="count($sts/m:TxInfAndSts)"/></NbOfTxs>
          <xsl:apply-templates select="$sts/m:GrpHdr/m:TtlRtrdIntrBkSttlmAmt | $sts/m:GrpHdr/m:IntrBkSttlmDt | $sts/m:GrpHdr/m:SttlmInf
              | $sts/m:GrpHdr/m:InstgAgt | $sts/m:GrpHdr/m:InstdAgt"/>
        </GrpHdr>
        <xsl:apply-templates select="$sts/m:TxInfAndSts"/>
      </PmtRtr>
    </Document>
  </xsl:template>

  <xsl:template match="m:TxInfAndSts">
    <TxInf>
      <RtrId><xsl:value-of select="m:StsId"/></RtrId>
      <OrgnlGrpInf>
        <xsl:apply-templates select="../m:OrgnlGrpInfAndSts/m:OrgnlMsgId | ../m:OrgnlGrpInfAndSts/m:OrgnlMsgNmId"/>
      </OrgnlGrpInf>
      <xsl:apply-templates select="m:OrgnlInstrId | m:OrgnlEndToEndId | m:OrgnlTxId | m:OrgnlIntrBkSttlmAmt | m:RtrdIntrBkSttlmAmt"/>
      <xsl:for-each select="m:ChrgsInf[1]">
        <ChrgsInf>
          <Amt Ccy="{m:ChrgsAmt/@Ccy}"><xsl:value-of select="m:ChrgsAmt"/></Amt>
          <Pty><xsl:apply-templates select="m:ChrgsPty/*"/></Pty>
        </ChrgsInf>
      </xsl:for-each>
      <xsl:apply-templates select="m:InstgAgt"/>
      <RtrRsnInf>
        <xsl:apply-templates select="m:StsRsnInf[1]/m:StsOrgtr"/>
        <xsl:if test="not(m:StsRsnInf[1]/m:StsOrgtr)"><Orgtr/></xsl:if>
        <Rsn><xsl:apply-templates select="m:StsRsnInf[1]/m:StsRsn/*"/></Rsn>
      </RtrRsnInf>
      <OrgnlTxRef>
        <xsl:apply-templates select="m:OrgnlTxRef/m:IntrBkSttlmAmt | m:OrgnlTxRef/m:IntrBkSttlmDt | m:OrgnlTxRef/m:SttlmInf
            | m:OrgnlTxRef/m:PmtTpInf | m:OrgnlTxRef/m:RmtInf | m:OrgnlTxRef/m:Dbtr | m:OrgnlTxRef/m:DbtrAcct | m:OrgnlTxRef/m:DbtrAgt
            | m:OrgnlTxRef/m:CdtrAgt | m:OrgnlTxRef/m:Cdtr | m:OrgnlTxRef/m:CdtrAcct"/>
      </OrgnlTxRef>
    </TxInf>
  </xsl:template>

  <!-- The originator by its name and BIC (BICOrBEI in the SEPA form); the element is required, possibly empty. -->
  <xsl:template match="m:StsOrgtr">
    <Orgtr>
      <xsl:apply-templates select="m:Nm"/>
      <xsl:for-each select="m:Id/m:OrgId/m:BIC">
        <Id><OrgId><BICOrBEI><xsl:value-of select="."/></BICOrBEI></OrgId></Id>
      </xsl:for-each>
    </Orgtr>
  </xsl:template>

  <xsl:template match="m:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.004.001.02">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
