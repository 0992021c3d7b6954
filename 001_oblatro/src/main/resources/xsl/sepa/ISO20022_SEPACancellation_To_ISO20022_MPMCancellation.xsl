<?xml version="1.0" encoding="UTF-8"?>
<!-- SEPA recall (camt.056.001.01) to the MPM canonical cancellation (pacs.006.001.01MPM), read by
     SEPACancellationToMPMCancellationXml: the assignment gives the group header (its id, time and the assigner and
     assignee agents), the first transaction the original group; one cancellation per recalled transaction, with its
     original references, amount and settlement date and the recall reason. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:s="urn:iso:std:iso:20022:tech:xsd:camt.056.001.01"
    xmlns="urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM"
    exclude-result-prefixes="s">

  <xsl:output method="xml" encoding="UTF-8" indent="yes"/>

  <xsl:template match="/s:Document">
    <xsl:variable name="req" select="s:FIToFIPmtCxlReq"/>
    <Document>
      <xsl:element name="pacs.006.001.01" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM">
        <GrpHdr>
          <MsgId><xsl:value-of select="$req/s:Assgnmt/s:Id"/></MsgId>
          <CreDtTm><xsl:value-of select="$req/s:Assgnmt/s:CreDtTm"/></CreDtTm>
          <xsl:apply-templates select="$req/s:CtrlData/s:NbOfTxs"/>
          <InstgAgt><xsl:apply-templates select="$req/s:Assgnmt/s:Assgnr/s:Agt/s:FinInstnId"/></InstgAgt>
          <InstdAgt><xsl:apply-templates select="$req/s:Assgnmt/s:Assgne/s:Agt/s:FinInstnId"/></InstdAgt>
        </GrpHdr>
        <OrgnlGrpInf>
          <xsl:apply-templates select="$req/s:Undrlyg/s:TxInf[1]/s:OrgnlGrpInf/*"/>
        </OrgnlGrpInf>
        <xsl:apply-templates select="$req/s:Undrlyg/s:TxInf"/>
      </xsl:element>
    </Document>
  </xsl:template>

  <xsl:template match="s:TxInf">
    <TxInf>
      <xsl:apply-templates select="s:CxlId | s:OrgnlInstrId | s:OrgnlEndToEndId | s:OrgnlTxId | s:OrgnlIntrBkSttlmAmt | s:OrgnlIntrBkSttlmDt"/>
      <xsl:for-each select="s:CxlRsnInf">
        <CxlRsnInf>
          <xsl:if test="s:Orgtr/s:Nm">
            <CxlOrgtr><Nm><xsl:value-of select="s:Orgtr/s:Nm"/></Nm></CxlOrgtr>
          </xsl:if>
          <xsl:if test="s:Rsn">
            <CxlRsn><Prtry><xsl:value-of select="s:Rsn/*"/></Prtry></CxlRsn>
          </xsl:if>
          <xsl:for-each select="s:AddtlInf">
            <AddtlCxlRsnInf><xsl:value-of select="."/></AddtlCxlRsnInf>
          </xsl:for-each>
        </CxlRsnInf>
      </xsl:for-each>
    </TxInf>
  </xsl:template>

  <xsl:template match="s:*">
    <xsl:element name="{local-name()}" namespace="urn:iso:std:iso:20022:tech:xsd:pacs.006.001.01MPM">
      <xsl:copy-of select="@*"/>
      <xsl:apply-templates/>
    </xsl:element>
  </xsl:template>

</xsl:stylesheet>
